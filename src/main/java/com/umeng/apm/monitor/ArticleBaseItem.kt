/*
 * Open base for article feed items that forwards its JSON object and module id unchanged to
 * FeedContentItem.
 */
package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.collection.home.base.FeedContentItem

open class ArticleBaseItem(jsonObject: JSONObject, moduleId: String) : FeedContentItem(jsonObject, moduleId = moduleId)
