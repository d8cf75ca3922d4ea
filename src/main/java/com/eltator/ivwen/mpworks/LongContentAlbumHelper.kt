package com.eltator.ivwen.mpworks

import com.alibaba.fastjson.JSON
import com.eltator.ivwen.mpcommon.bean.db.VideoAlbum

/** A long content album keeps its own content modules in its extra; a photo album has only its pictures. */
object LongContentAlbumHelper {
    fun isContentAlbum(album: VideoAlbum): Boolean = JSON.parseObject(album.extra.orEmpty())?.getJSONArray("modules") != null
}
