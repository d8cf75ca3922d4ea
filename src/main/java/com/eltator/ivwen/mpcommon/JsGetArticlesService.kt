/*
 * Answers a bridge call with the records from ArticleRecordDao, serialized to a JSON string.
 */
package com.eltator.ivwen.mpcommon

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction
import com.umeng.apm.monitor.ArticleRecordDao

class JsGetArticlesService: BaseBridgeService() {

    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        val infos = ArticleRecordDao().c()
        // The fetched objects themselves are changed before serialization, so each JSON record has
        // an empty content field.
        infos.forEach { it.content = "" }
        callback?.onCallBack(JSONObject.toJSONString(infos))
    }
}
