package com.eltator.ivwen.video.bean

import com.alibaba.fastjson.JSONObject

/**
 * One piece of background music of the music library, a search result or the user's own upload:
 * [url] is the file to play, [duration] its length in seconds, [currentSeek] where the user's
 * crop starts. [isVip] above 0 marks a member-only piece; [isFavorited] 1 marks one in the user's
 * favourites (then [isBelongLocalFav] tells a locally kept favourite, whose library id is
 * [music_id]). [source] "local" marks a file on the phone; [sdk_data] is what a partner's music
 * SDK needs to play its piece.
 */
class MusicItemBean {
    var id: Int = 0
    var music_id: Int = 0
    var name: String? = null
    var singer: String? = null
    var url: String = ""
    var coverUrl: String? = null
    var duration: Int = 0
    var currentSeek: Int = 0
    /** How far the preview has played, in seconds. */
    var currentPosition: Int = 0
    var isVip: Int = 0
    /** Above 0: only a part of the piece may be used. */
    var isTruncate: Int = 0
    /** A list's heading row instead of a piece. */
    var label: String? = null
    var isFavorited: Int = 0
    var isBelongLocalFav: Boolean = false
    var source: String? = null
    var source_platform: String? = null
    var source_platform_label: String = ""
    var sdk_data: JSONObject = JSONObject()
}
