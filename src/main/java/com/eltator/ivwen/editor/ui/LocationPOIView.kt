/*
 * Shows one point-of-interest row built from the model's poi JSON object when the
 * "location:poi:load" update arrives, and passes taps on the row to model.animateMap. The title
 * and address come from the JSON. The address line is hidden when the type is 1. The check mark is
 * shown only when this poi equals the parent model's locationObject.
 */
package com.eltator.ivwen.editor.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.logic.LocationPOIModel
import com.umeng.apm.monitor.SafeJsonGetters

class LocationPOIView(activity: FragmentActivity) : AbstractView<LocationPOIModel>(activity), View.OnClickListener {

    private lateinit var titleView: TextView
    private lateinit var addressView: TextView
    private lateinit var checkedView: ImageView
    private lateinit var itemView: View

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        // attachToRoot is false, so the returned view is attached by whoever calls this.
        val contentView = inflater.inflate(R.layout.editor_include_location_poi, container, false)
        titleView = contentView.findViewById(R.id.title)
        addressView = contentView.findViewById(R.id.address)
        checkedView = contentView.findViewById(R.id.address_checked)
        itemView = contentView.findViewById(R.id.poi_item)

        itemView.setOnClickListener(this)
        return contentView
    }

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        when (propertyName) {
            "location:poi:load" -> {
                // A null poi leaves the row's views as they were.
                model.poi?.let {
                    var type: Int = SafeJsonGetters.c(it, "type", true)
                    addressView.visibility = if (type == 1) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                    titleView.text = it.getString("title")
                    addressView.text = it.getString("address")

                    // This is compared on every load, so the check mark follows the parent's
                    // current selection at that moment.
                    checkedView.visibility = if (model.poi == model.parent.locationObject) View.VISIBLE else View.GONE
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.poi_item -> {
                // Only the row itself has this listener, so other view ids are ignored.
                model.animateMap()
            }
        }
    }

}
