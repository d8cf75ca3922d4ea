package com.umeng.apm.monitor

/** A recommended user ("美友推荐") as the friend lists show it; parsed from the server's JSON. */
class RecommendedFriend {
    /** The pool's paging cursor (last_id of the next page). */
    var id: Int? = null
    var user_id: Int = 0
    var nickname: String? = null
    var memo_name: String? = null
    var head_img_url: String? = null
    var bedge_img: String? = null
    var label_img: String? = null
    var member_img: String? = null
    var rcmd_word: String? = null
    var uri: String? = null
    /** 0 none, 1 following, 2 follower, 3 both, as the follow buttons show it. */
    var relation_type: Int = 0
    var isOnlive: Boolean = false
}
