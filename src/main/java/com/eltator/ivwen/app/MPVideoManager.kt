/*
 * Declares the contract for video output paths, encoder choice, color filter resources and
 * watermark switching; videoMaxDuration is a shared, writable limit.
 */
package com.eltator.ivwen.app

import com.alibaba.fastjson.JSONArray

interface MPVideoManager{

    companion object {
        var videoMaxDuration:Long = 300000
    }

    fun getUserVideoOutputPath():String

    fun getUserVideoOutputFilePath():String

    fun getUserVideoOutputFilePathForVip():String

    fun isUseSoftEncoder(manufacturer: String, model: String): Boolean

    fun getColorFiltersPath(): String

    fun getColorFilterList(): JSONArray

    fun loadResource()

    /**
     * 是否开启水印
     */
    fun isEnableWaterMarker(key: String): Boolean
}
