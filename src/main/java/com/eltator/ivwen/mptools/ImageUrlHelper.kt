package com.eltator.ivwen.mptools

/**
 * Addresses of server-side resized pictures: the picture at the given display width (the server scales it to
 * 1.5 times that width, see [MPThumbnailUtil.imageMogr2]) and quality. The different names are the same
 * resize, as the feed cards call it.
 */
object ImageUrlHelper {

    @JvmStatic
    fun resize(url: String?, width: Number, quality: Int): String {
        if (url.isNullOrEmpty()) return ""
        // a picture on the device is shown as it is
        if (!url.startsWith("http://") && !url.startsWith("https://")) return url
        // an address that already carries processing keeps it
        if (url.contains("?")) return url
        return MPThumbnailUtil.imageMogr2(url, width, quality) ?: url
    }

    @JvmStatic
    fun resizeUrl(url: String?, width: Number, quality: Int): String = resize(url, width, quality)

    @JvmStatic
    fun resizedUrl(url: String?, width: Number, quality: Int): String = resize(url, width, quality)

    @JvmStatic
    fun resizeImageUrl(url: String?, width: Number, quality: Int): String = resize(url, width, quality)

    @JvmStatic
    fun getResizedUrl(url: String?, width: Number, quality: Int): String = resize(url, width, quality)

    @JvmStatic
    fun getThumbnailUrl(url: String?, width: Number, quality: Int): String = resize(url, width, quality)

    @JvmStatic
    fun buildUrl(url: String?, width: Number, quality: Int): String = resize(url, width, quality)

    @JvmStatic
    fun buildThumbUrl(url: String?, width: Number, quality: Int): String = resize(url, width, quality)

    @JvmStatic
    fun cropUrl(url: String?, width: Number, quality: Int): String = resize(url, width, quality)

    @JvmStatic
    fun getCropUrl(url: String?, width: Number, quality: Int): String = resize(url, width, quality)
}
