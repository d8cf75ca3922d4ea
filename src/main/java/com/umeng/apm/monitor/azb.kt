package com.umeng.apm.monitor

/** The result of a user search: the users found (parsed from the "data" of the response). */
class azb {
    var users: List<azg> = emptyList()
}
