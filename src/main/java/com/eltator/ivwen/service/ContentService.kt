package com.eltator.ivwen.service

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.mpcommon.bean.db.MPWorks
import com.eltator.ivwen.mpcommon.bean.db.VideoAlbum
import com.umeng.apm.monitor.MPWorksDao

/** A published album as the local works list (t_mpworks) holds it: one row, its data as JSON. */
object ContentService {
    /** Writes the album as it is now into its works row. */
    fun syncContent(album: VideoAlbum) {
        val works = MPWorksDao().getWorksByMaskId(album.mask_id, WorksType.Album.value())
            ?: MPWorks().apply { mask_id = album.mask_id; works_type = WorksType.Album.value() }
        works.container_id = album.container_id
        works.work_privacy = album.open_state
        works.create_time = album.created_at
        works.updated_at = album.updated_at
        works.visit_count = album.visit_count
        works.content = JSON.toJSONString(album)
        MPWorksDao().insertOrUpdate(works)
    }

    /** A hidden (recycled) album leaves the works list. */
    fun hideContent(album: VideoAlbum) = deleteContent(album)

    fun deleteContent(album: VideoAlbum) {
        MPWorksDao().deleteWorks(album.mask_id, WorksType.Album.value())
    }

    /** The album with the server's fields laid over it; its local key stays. */
    fun mergeContent(album: VideoAlbum, jsonObject: JSONObject): VideoAlbum {
        val merged = JSON.parseObject(JSON.toJSONString(album))
        merged.putAll(jsonObject)
        return merged.toJavaObject(VideoAlbum::class.java).also { it.dbid = album.dbid }
    }
}
