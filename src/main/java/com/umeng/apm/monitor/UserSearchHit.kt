package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject

/** A user found by a search: the user's data and the keyword that found it. */
class UserSearchHit(val data: JSONObject, val keyword: String)
