package com.eltator.ivwen.editor.logic

/** A place shown on the full map (/edit/location/full): its point, name and address; [load] shows it. */
class LocationFullModel : EditorAbstractViewModel() {
    var latitude: Double? = null
    var longitude: Double? = null
    var title: String? = null
    var address: String? = null

    override fun load() {
        a("location:full:loadData")
    }
}
