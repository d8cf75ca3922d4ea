/*
 * Builds the makeup tab page: one horizontal option list for each entry in the tab's tab_items
 * array, plus one SeekBar for the strength value. The effectTab JSON is the shared state. Each
 * list's adapter reads and writes item_options_selected_position and option_value in that JSON
 * directly. Every selection and every drag sends a type/action/value object to
 * effectBuild.model.applyEffect. The adapters are built first, so the SeekBar listener and the
 * layout wiring can look them up by the same index as tab_items.
 */
package com.eltator.ivwen.mplive.ui

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.mplive.ui.BeautyEffectTask.EffectAdapter
import com.eltator.ivwen.mplive.ui.BeautyEffectTask.EffectListItemHolder
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.ViewController

/**
 * storkWidth and selectedColor style the selected option's icon border and label; displayColor is
 * the label color of unselected options.
 */
class MakeupTabFactory(private val effectBuild: BeautyEffectTask, private val effectTab: JSONObject, private val storkWidth: Int, private val selectedColor: Int, private val displayColor: Int) : (Int) -> ViewController {

    override fun invoke(p1: Int): ViewController = createView(p1)

    /**
     * The index argument is never read, so every call builds a new page over the same effectTab
     * JSON.
     */
    private fun createView(i: Int): ViewController {

        return MPView(effectBuild.getActivity(), R.layout.live_effect_beauty_makeup) { val mpView = this
            // The order of tab_items fixes the index used by the adapters list, by the SeekBar
            // loop and by the children of the list layout.
            val tabItems = effectTab.getJSONArray("tab_items")
            val makeupValue = mpView.findViewById<SeekBar>(R.id.live_effect_beauty_makeup_value)!!
            val adapters = ArrayList<EffectAdapter>()
            for (index in 0 until tabItems.size) {
                val tabItem = tabItems.getJSONObject(index)
                // Each adapter captures its own tabItem, so clicks and selection state stay within
                // that one tab item.
                val adapter = object : EffectAdapter() {
                    override var items = SafeJsonGetters.a(tabItem, "item_options", true, null as JSONArray?)

                    override fun getItemCount(): Int {
                        return items.size
                    }

                    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EffectListItemHolder {
                        // The item is inflated against the parent without being attached, so it
                        // gets the RecyclerView's layout params.
                        val itemView = LayoutInflater.from(mpView.getActivity()).inflate(R.layout.live_effect_beauty_makeup_item, parent, false)
                        val icon = itemView.findViewById<View>(R.id.live_effect_beauty_makeup_item_icon)
                        val text = itemView.findViewById<TextView>(R.id.live_effect_beauty_makeup_item_txt)
                        return EffectListItemHolder(itemView, icon, text)
                    }

                    override fun onBindViewHolder(holder: EffectListItemHolder, position: Int) {
                        val item = items.getJSONObject(position)
                        val icon = holder.icon
                        // Only an MPDraweeView icon gets the image and the selection styling; for
                        // any other icon view, only the title and the click listener are set.
                        if (icon is MPDraweeView) {
                            icon.setImageUrl(item.getString("icon"))
                            // getIntValue gives 0 when no selection is stored, so option 0 appears
                            // selected on first display.
                            if (tabItem.getIntValue("item_options_selected_position") == position) {
                                val hierarchy = icon.hierarchy
                                val roundingParams = hierarchy.roundingParams
                                // roundingParams may be null, hence the safe calls; the edited
                                // params are set back on the hierarchy so the border change takes
                                // effect.
                                roundingParams?.setBorderWidth(storkWidth.toFloat())
                                roundingParams?.setBorderColor(selectedColor)
                                hierarchy.roundingParams = roundingParams
                                holder.text?.setTextColor(selectedColor)
                                // Setting progress from code here does not write back to the JSON,
                                // because the SeekBar listener only acts while a touch is in
                                // progress.
                                makeupValue.progress = item.getIntValue("option_value")

                                val data = JSONObject()
                                data.put("type", tabItem.getString("item_name"))
                                data.put("action", item.getString("title"))
                                data.put("value", item.getIntValue("option_value"))
                                // Runs on every bind of the selected row, so each
                                // notifyDataSetChanged re-sends the current option's effect.
                                effectBuild.model.applyEffect(data, true)
                            } else {
                                val hierarchy = icon.hierarchy
                                val roundingParams = hierarchy.roundingParams
                                roundingParams?.setBorderWidth(0F)
                                roundingParams?.setBorderColor(Color.TRANSPARENT)
                                hierarchy.roundingParams = roundingParams
                                holder.text?.setTextColor(displayColor)
                            }
                        }
                        holder.text?.text = item.getString("title")
                        // The listener is replaced on every bind and captures the position the row
                        // was bound at.
                        holder.itemView.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                // Rebinding all rows after the write clears the old border, draws
                                // the new one and applies the newly selected option.
                                tabItem.put("item_options_selected_position", position)
                                notifyDataSetChanged()
                            }
                        })
                    }

                }
                adapters.add(adapter)
            }

            // While the user drags, the value goes to the selected option of every tab item
            makeupValue.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // Set between touch start and stop, so progress changes from code during binding
                // are ignored.
                private var isUserTouched = false
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    if (isUserTouched && seekBar != null) {
                        // adapters.size equals tabItems.size, so the same index is valid in
                        // tabItems.
                        for (index in 0 until adapters.size) {
                            val tabItem = tabItems.getJSONObject(index)
                            // Example: if the selected position is 2 and the bar reads 40, option
                            // 2's option_value becomes 40 and applyEffect receives value 40.
                            val item = tabItem.getJSONArray("item_options").getJSONObject(tabItem.getIntValue("item_options_selected_position"))
                            item.put("option_value", seekBar.progress)

                            val data = JSONObject()
                            data.put("type", tabItem.getString("item_name"))
                            data.put("action", item.getString("title"))
                            data.put("value", item.getIntValue("option_value"))
                            effectBuild.model.applyEffect(data, true)
                        }
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    isUserTouched = true
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    isUserTouched = false
                }
            })

            // Matches list children to tab_items by index; each child is expected to be a
            // LinearLayout that holds a header row (icon, name) and then a RecyclerView.
            mpView.withView<LinearLayout>(R.id.live_effect_beauty_makeup_list) {
                for (index in 0 until it.childCount) {
                    val tabItem = tabItems.getJSONObject(index)
                    val view = it.getChildAt(index)
                    // Children that do not match the expected structure are skipped, not reported.
                    if (view is LinearLayout) {
                        //make effectCell
                        val childAt0 = view.getChildAt(0)
                        if (childAt0 is LinearLayout) {
                            val childAt00 = childAt0.getChildAt(0)
                            if (childAt00 is MPDraweeView) {
                                childAt00.setImageUrl(tabItem.getString("item_icon"))
                            }
                            val childAt01 = childAt0.getChildAt(1)
                            if (childAt01 is TextView) {
                                childAt01.text = tabItem.getString("item_name")
                            }
                        }

                        //make makeup items
                        val childAt1 = view.getChildAt(1)
                        if (childAt1 is RecyclerView) {
                            childAt1.adapter = adapters[index]
                            childAt1.layoutManager = LinearLayoutManager(mpView.getActivity(), RecyclerView.HORIZONTAL, false)
                            // Scrolls to the stored selection so it is visible when the page
                            // opens.
                            childAt1.scrollToPosition(tabItem.getIntValue("item_options_selected_position"))
                        }
                    }
                }
            }
        }
    }

}
