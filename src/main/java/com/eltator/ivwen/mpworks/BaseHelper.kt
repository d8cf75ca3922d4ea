package com.eltator.ivwen.mpworks

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mpcommon.bean.db.VideoAlbum

object BaseHelper {
    /** One module a picture: its path and its first text. */
    fun convertModules(photos: List<JSONObject>): MPMeipianLong2ShortContentResponse =
        MPMeipianLong2ShortContentResponse(photos.map { photo ->
            MPMeipianLong2ShortContentResponse.Module().apply {
                img_url = photo.getString("imgPath").orEmpty()
                text = photo.getJSONArray("dTexts")?.firstOrNull()?.toString().orEmpty()
            }
        })

    /** The modules the album is sent with: a long content album's own, else its pictures' with their texts; null without extra. */
    fun getRequestParams(album: VideoAlbum): MPMeipianLong2ShortContentResponse? {
        val extra = JSON.parseObject(album.extra.orEmpty()) ?: return null
        extra.getJSONArray("modules")?.let { return MPMeipianLong2ShortContentResponse(it.toJavaList(MPMeipianLong2ShortContentResponse.Module::class.java)) }
        return convertModules(MPAlbumLongContentService.getPhotoWithModuleRecords(album.dbid, true).filterNotNull())
    }
}
