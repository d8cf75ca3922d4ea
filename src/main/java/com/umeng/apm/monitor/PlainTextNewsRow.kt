package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject

/** A news row shown as text only (no cover picture). */
class PlainTextNewsRow(data: JSONObject) : NewsRow(data)
