package com.eltator.ivwen.editor.ui

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.eltator.ivwen.editor.logic.LocationSearchModel
import com.eltator.ivwen.editor.logic.LocationSearchPOIModel

/** The places a location search found: one [LocationSearchPOIView] a place of [model]'s list. */
class PoiSearchAdapter(private val activity: FragmentActivity, private val model: LocationSearchModel) :
    RecyclerView.Adapter<PoiSearchAdapter.Holder>() {

    class Holder(val item: LocationSearchPOIModel, view: android.view.View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val item = model.getItemModel()
        return Holder(item, item.render(parent, LocationSearchPOIView(activity))!!)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.item.poi = model.poiList.getJSONObject(position)
        holder.item.load()
    }

    override fun getItemCount(): Int = model.poiList.size
}
