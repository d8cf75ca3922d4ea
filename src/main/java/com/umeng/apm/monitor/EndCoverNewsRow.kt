package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject

/** A news row shown with one cover picture beside its title. */
class EndCoverNewsRow(data: JSONObject) : NewsRow(data)
