package com.eltator.ivwen.mpworks

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.MPAlbumDao

object MPAlbumLongContentService {
    /**
     * The pictures (sub_img_files) of the stored album in their order, null where an entry is no picture record.
     * Without withTexts the pictures come without their texts (dTexts).
     */
    fun getPhotoWithModuleRecords(localId: Int, withTexts: Boolean): List<JSONObject?> {
        val album = MPAlbumDao().getAlbumById(localId) ?: return emptyList()
        val files = JSON.parseObject(album.extra.orEmpty())?.getJSONArray("sub_img_files") ?: return emptyList()
        return files.map { (it as? JSONObject)?.let { photo -> if (withTexts) photo else JSONObject(photo.innerMap - "dTexts") } }
    }
}
