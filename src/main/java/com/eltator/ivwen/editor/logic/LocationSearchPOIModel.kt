/*
 * Wraps one point of interest. load only signals observers, and selectPOI hands poi to the parent
 * LocationSearchModel when poi is set.
 */
package com.eltator.ivwen.editor.logic

import com.alibaba.fastjson.JSONObject

class LocationSearchPOIModel(val parent: LocationSearchModel) : EditorAbstractViewModel() {

    var poi: JSONObject? = null

    override fun load() {
        notifyPropertyChanged("location:poi:load")
    }

    fun selectPOI() {
        poi?.apply { parent.selectPOI(this) }
    }

}
