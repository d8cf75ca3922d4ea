package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject

/**
 * An article row of the search results, with the keyword to highlight.
 */
class avg(val data: JSONObject, val keyword: String?)
