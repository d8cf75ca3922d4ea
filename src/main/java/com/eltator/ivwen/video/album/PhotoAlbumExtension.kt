package com.eltator.ivwen.video.album

/**
 * What an album template's albumExtension.json adds to the engine's album: the length of one
 * pass of the template and of its ending filter (µs), the ending filter and the transition, the
 * captions and the shots of one pass.
 */
class PhotoAlbumExtension {
    var albumDuration = 0L
    var endingFilterLen = 0L
    var endingFilter: String? = null
    var trans: String? = null
    var captionAlbumList: List<CaptionAlbum>? = null
    var shotAlbumList: List<ShotAlbum>? = null
    /** The template's closing clip (its trailer and credits); empty when it has none. */
    var trailerPath: String? = null
    /** The template's own single music, played over the whole album; null when it has none. */
    private var musicPath: String? = null

    fun getMusicPath(): String? = musicPath

    fun setMusicPath(path: String?) {
        musicPath = path
    }
}

/** A caption of the template: its style package and where it stands in one pass (µs). */
class CaptionAlbum {
    var captionID: String? = null
    var start = 0L
    var duration = 0L
}

/** A shot of the template: which picture, and when it starts and ends in one pass (µs). */
class ShotAlbum {
    var shot = 0
    var inPoint = 0L
    var outPoint = 0L
}

/** A package the template brings (0 a video effect, 1 a transition, 2 a caption style) and its licence. */
class AlbumAssetPackage {
    var path: String? = null
    var licPath: String? = null
    var type = 0
}
