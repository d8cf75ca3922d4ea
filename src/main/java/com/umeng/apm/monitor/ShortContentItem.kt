/*
 * Feed content item with no members of its own; unlike the article items, moduleId may be omitted.
 */
package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.collection.home.base.FeedContentItem

class ShortContentItem(jsonObject: JSONObject, moduleId: String = "") : FeedContentItem(jsonObject, moduleId = moduleId) {

}
