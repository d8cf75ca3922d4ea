package com.umeng.apm.monitor

/** A user row of a user search (the search result bean), under the name its list uses. */
typealias UserSearchItem = com.eltator.ivwen.mpcommon.bean.appold.SearchUserItem
