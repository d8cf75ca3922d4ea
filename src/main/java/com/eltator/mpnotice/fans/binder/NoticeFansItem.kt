package com.eltator.mpnotice.fans.binder

import com.alibaba.fastjson.JSONObject

/** One row of the new-fans list: the notice as the server sent it (the follower under "user", the time, ...). */
class NoticeFansItem(val json: JSONObject)
