/*
 * Article item that adds no members and forwards both arguments to ArticleBaseItem.
 */
package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject

class ArticleBigImageItem(jsonObject: JSONObject, moduleId: String) : ArticleBaseItem(jsonObject, moduleId)
