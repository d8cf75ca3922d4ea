package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject

/** A news row of a video, shown with its big cover picture. */
class auy(data: JSONObject) : NewsRow(data)
