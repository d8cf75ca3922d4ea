package com.umeng.apm.monitor

/** The result of a user search: the users found (parsed from the "data" of the response). */
class FriendSearchResult : com.eltator.ivwen.mpcommon.bean.other.BaseBean() {
    var users: List<FriendSearchUser> = emptyList()
}
