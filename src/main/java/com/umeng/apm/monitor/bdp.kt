package com.umeng.apm.monitor

/** One user row of the friend search on the notice page; data is the user from the search result. */
class bdp(val data: Any) {
    fun a(): Any = data
}
