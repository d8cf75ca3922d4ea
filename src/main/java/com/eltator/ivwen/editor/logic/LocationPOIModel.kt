/*
 * Holds one POI as JSON for its parent LocationAddModel and, when asked, moves the parent's map to
 * that POI if one is set.
 */
package com.eltator.ivwen.editor.logic

import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.a

/**
 * poi item model
 */
class LocationPOIModel(val parent: LocationAddModel): EditorAbstractViewModel() {
    var poi: JSONObject? = null

    override fun load() {
        a("location:poi:load")
    }

    fun animateMap(){
        poi?.let { parent.animateMapTo(it) }
    }
}
