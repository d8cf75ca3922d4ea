/*
 * Shows one point-of-interest row in a location search. The layout is inflated once and its views
 * are cached. When the model raises "location:poi:load", the row shows the poi's title and
 * address, with the parent's search keyword coloured inside the title. Tapping the row asks the
 * model to select this poi.
 */
package com.eltator.ivwen.editor.ui

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.logic.LocationSearchPOIModel
import com.umeng.apm.monitor.GrowthEventTracker

class LocationSearchPOIView(activity: FragmentActivity) : AbstractView<LocationSearchPOIModel>(activity),
    View.OnClickListener {
    private lateinit var vTitle: TextView
    private lateinit var vAddress: TextView
    private lateinit var vChecked: ImageView
    private lateinit var vItem: View

    /**
     * The lateinit views are assigned only here, so this must run before any update touches them.
     * With attachToRoot false, the view is returned rather than added to the container.
     */
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        inflater.inflate(R.layout.editor_include_location_poi, container, false).also {
            vTitle = it.findViewById(R.id.title)
            vAddress = it.findViewById(R.id.address)
            vChecked = it.findViewById(R.id.address_checked)
            vItem = it.findViewById(R.id.poi_item)
            vItem.setOnClickListener(this)
            return it
        }
    }

    /**
     * Only "location:poi:load" is handled; other property names are ignored. A null poi leaves the
     * previous text in place.
     */
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        when (propertyName) {
            "location:poi:load" -> {
                model.poi?.let {
                    val title = SpannableStringBuilder(it.getString("title"))
                    val keyword = model.parent.keyword
                    if (keyword != null) {
                        // Highlight the first occurrence of the search keyword in the title
                        val index = title.indexOf(keyword)
                        // indexOf is an exact, case-sensitive match. For example, title "Central
                        // Park" with keyword "Park" gives index 8, so characters 8 to 12 are
                        // coloured.
                        if (index != -1) {
                            title.setSpan(
                                ForegroundColorSpan(Color.parseColor("#2F92FF")),
                                index,
                                index + keyword.length,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                        }
                    }
                    vTitle.text = title
                    vAddress.text = it.getString("address")
                }
            }
        }
    }

    /**
     * Only clicks on the poi_item row act. Selection goes to the model before the tracker call.
     */
    override fun onClick(v: View?) {
        v?.let {
            when (it.id) {
                R.id.poi_item -> {
                    model.selectPOI()
                    GrowthEventTracker.a().a("location", "ss_result_click")
                }
            }
        }
    }
}
