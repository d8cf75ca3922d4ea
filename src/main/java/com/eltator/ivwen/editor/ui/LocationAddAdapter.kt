package com.eltator.ivwen.editor.ui

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.eltator.ivwen.editor.logic.LocationAddModel
import com.eltator.ivwen.editor.logic.LocationPOIModel

/** The places around the map's centre: one [LocationPOIView] a place of [model]'s list. */
class LocationAddAdapter(private val activity: FragmentActivity, private val model: LocationAddModel) :
    RecyclerView.Adapter<LocationAddAdapter.Holder>() {

    class Holder(val item: LocationPOIModel, view: android.view.View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val item = LocationPOIModel(model)
        return Holder(item, item.render(parent, LocationPOIView(activity))!!)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.item.poi = model.poiList.getJSONObject(position)
        holder.item.load()
    }

    override fun getItemCount(): Int = model.poiList.size
}
