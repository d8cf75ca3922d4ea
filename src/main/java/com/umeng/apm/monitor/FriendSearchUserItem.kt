package com.umeng.apm.monitor

import com.eltator.ivwen.mpcommon.bean.appold.SearchUserItem

/** One user row of the friend search on the notice page: the user from the search result (NoticeFriendViewBinder draws it). */
class FriendSearchUserItem(val user: SearchUserItem)

/** The friend search's row under the name its binder uses. */
typealias NoticeFriendItem = FriendSearchUserItem

/** The binder of a friend row under the name the friend search registers it by. */
typealias bdq = NoticeFriendViewBinder
