package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject

/** A news row with three small cover pictures under its title. */
class MultiCoverNewsRow(data: JSONObject) : NewsRow(data)
