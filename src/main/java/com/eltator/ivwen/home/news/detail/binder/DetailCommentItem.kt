/*
 * Holds one comment's JSON data and a mutable needBottom flag, which defaults to true.
 */
package com.eltator.ivwen.home.news.detail.binder

import com.alibaba.fastjson.JSONObject

class DetailCommentItem(jsonObject: JSONObject,
                        var needBottom: Boolean = true) {
    var jsonData: JSONObject = jsonObject
}
