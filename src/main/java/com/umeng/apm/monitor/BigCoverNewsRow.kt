package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject

/** A news row with one big cover picture under its title. */
class BigCoverNewsRow(data: JSONObject) : NewsRow(data)
