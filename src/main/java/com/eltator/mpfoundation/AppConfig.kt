package com.eltator.mpfoundation

/**
 * Where a page was opened from (the "from" extra of the video player and the column pages; the
 * video player's update events end with it) and the certification page's address.
 */
object AppConfig {
    /** The home feed. */
    const val FROM = "home"
    const val FROM_DISCOVERY = "discovery"
    const val FROM_DIS = FROM_DISCOVERY
    const val FROM_FAVORITE_VIDEO = "favorite"
    const val FROM_FAV = FROM_FAVORITE_VIDEO
    /** The signed-in user's own column. */
    const val FROM_COLUMN = "column"
    const val FROM_OTHER_COLUMN = "other_column"
    const val FROM_SHARE = "share"
    const val FROM_LINK = "link"
    const val FROM_LOCAL = "local"

    /** The suffix of the player's update events for videos opened from the user's works list. */
    const val VIDEO_SOURCE_MINE = FROM_COLUMN
    const val VIDEO_SOURCE_WORKS = "works"

    /** The suffix of the player's update events for videos opened from the home feed. */
    @JvmField
    val eventSuffix = FROM

    /** The page where a user applies for certification. */
    const val URL_CERTIFICATION = "https://www.app.example/certification"

    @JvmField
    val certificationUrl = URL_CERTIFICATION
}
