package com.umeng.apm.monitor

/**
 * A new cover picked in the crop page: the image url ([a]) and its crop ("WxHaLEFTaTOP", [b]).
 */
class CoverCropResult(private val imageUrl: String, private val crop: String) {
    fun a(): String = imageUrl
    fun b(): String = crop
}
