package com.eltator.ivwen.service

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.mpcommon.bean.db.MPWorks
import com.eltator.ivwen.mpcommon.bean.db.VideoAlbum
import com.umeng.apm.monitor.MPWorksDao

/** The works list's copy of the user's published albums (the local works table): a row follows its album. */
object ContentService {

    /** The album changed: its works row holds it again (added when it has none). */
    @JvmStatic
    fun syncContent(album: VideoAlbum) {
        val maskId = album.mask_id ?: return
        val dao = MPWorksDao()
        val works = dao.getWorksByMaskId(maskId, WorksType.Album.value()) ?: MPWorks().apply {
            mask_id = maskId
            works_type = WorksType.Album.value()
            create_time = album.created_at
        }
        works.container_id = album.container_id
        works.visit_count = album.visit_count
        works.updated_at = System.currentTimeMillis() / 1000
        works.content = JSON.toJSONString(album)
        dao.insertOrUpdate(works)
    }

    /** The album is gone: its works row goes. */
    @JvmStatic
    fun deleteContent(album: VideoAlbum) {
        MPWorksDao().deleteWorks(album.mask_id ?: return, WorksType.Album.value())
    }

    /** The album went to the recycle bin: it leaves the works list until it is recovered. */
    @JvmStatic
    fun hideContent(album: VideoAlbum) = deleteContent(album)

    /** The album with the fields the server sent put over it (same local row). */
    @JvmStatic
    fun mergeContent(album: VideoAlbum, json: JSONObject): VideoAlbum {
        val merged = JSON.toJSON(album) as JSONObject
        merged.putAll(json)
        return merged.toJavaObject(VideoAlbum::class.java).also { it.dbid = album.dbid }
    }
}
