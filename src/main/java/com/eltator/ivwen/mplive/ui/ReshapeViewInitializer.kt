/*
 * Sets up the reshape tab on an MPView. It builds a horizontal list of the tab's items and one
 * seek bar that edits whichever item is selected. The selection lives in effectTab as
 * tab_selected_position, so the list, the bar and the listener all read it from the same place.
 * Clicking an item stores its position and rebinds every row. Rebinding the selected row marks it,
 * moves the bar to its stored value, sets the title and re-applies the effect. A user drag on the
 * bar then updates the selected item and applies it.
 */
package com.eltator.ivwen.mplive.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.mplive.ui.BeautyEffectTask.EffectListItemHolder
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpui.mpimageloader.MPDraweeView

/**
 * Being a function of MPView returning Unit lets this object serve as an MPView's setup block.
 */
class ReshapeViewInitializer(val factory: ReshapeTabFactory) : Function1<MPView, Unit> {
    override fun invoke(receiver: MPView) {
        val tabItems = factory.effectTab.getJSONArray("tab_items")
        val listener = object : SeekBar.OnSeekBarChangeListener {
            // only changes made by the user's drag are forwarded
            private var isUserTouched = false
            override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (!isUserTouched || bar == null) {
                    return
                }
                // The selected position is read on every change, so the bar always edits the
                // current selection. For example, with position 2 selected, a drag to 30 sets
                // tab_items[2].item_value to 30 and applies value 30.
                val item = tabItems.getJSONObject(factory.effectTab.getIntValue("tab_selected_position"))
                item["item_value"] = bar.progress
                factory.effectBuild.model.applyEffect(JSONObject().also {
                    it["type"] = factory.effectTabName
                    it["action"] = item.getString("item_name")
                    it["value"] = item.getIntValue("item_value")
                }, true)
            }

            override fun onStartTrackingTouch(bar: SeekBar?) {
                isUserTouched = true
            }

            override fun onStopTrackingTouch(bar: SeekBar?) {
                isUserTouched = false
            }

        }
        // The !! means the layout must contain both ids, or setup fails with a
        // NullPointerException.
        val title = receiver.findViewById<TextView>(R.id.live_effect_beauty_reshape_title)!!
        val seekbar = receiver.findViewById<SeekBar>(R.id.live_effect_beauty_reshape_value)!!
        val adapter = object : RecyclerView.Adapter<EffectListItemHolder>() {
            override fun onBindViewHolder(holder: EffectListItemHolder, position: Int) {
                val item = tabItems.getJSONObject(position)
                val icon = holder.icon
                // Selection styling is applied only when the icon is an MPDraweeView; other icons
                // still get their text and click handler.
                if (icon is MPDraweeView) {
                    icon.setImageUrl(item.getString("item_icon"))

                    // Each time the selected row is bound, through a click, a scroll or
                    // notifyDataSetChanged, it re-applies its effect. Because setting
                    // seekbar.progress here is not a user drag, the listener ignores it and the
                    // effect is not sent twice.
                    if (factory.effectTab.getIntValue("tab_selected_position") == position) {
                        icon.hierarchy.setRoundingParams(icon.hierarchy.roundingParams?.also {
                            // The border width comes from storkWidth and the border color from
                            // selectedColor; unselected rows reset both to zero.
                            it.setBorderWidth(factory.storkWidth.toFloat())
                            it.setBorderColor(factory.selectedColor)
                        })
                        holder.text?.setTextColor(factory.selectedColor)
                        seekbar.progress = item.getIntValue("item_value")
                        factory.effectBuild.model.applyEffect(JSONObject().also {
                            it["type"] = factory.effectTabName
                            it["action"] = item.getString("item_name")
                            it["value"] = item.getIntValue("item_value")
                        }, true)
                        title.text = item.getString("item_name")
                    } else {
                        // clear the selection border
                        icon.hierarchy.setRoundingParams(icon.hierarchy.roundingParams?.also {
                            it.setBorderWidth(0f)
                            it.setBorderColor(0)
                        })
                        holder.text?.setTextColor(factory.displayColor)
                    }
                }
                holder.text?.text = item.getString("item_name")
                // Storing the position and then calling notifyDataSetChanged rebinds all rows. The
                // old row loses its border, and the new row takes over the bar, the title and the
                // effect.
                holder.itemView.setOnClickListener {
                    factory.effectTab["tab_selected_position"] = position
                    notifyDataSetChanged()
                }
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EffectListItemHolder {
                // Inflating against parent without attaching gives the item layout parameters from
                // the RecyclerView, which attaches the view itself.
                val view = LayoutInflater.from(receiver.context).inflate(R.layout.live_effect_beauty_reshape_item, parent, false)
                val icon = view.findViewById<View>(R.id.live_effect_beauty_reshape_item_icon)
                val title = view.findViewById<TextView>(R.id.live_effect_beauty_reshape_item_txt)
                return EffectListItemHolder(view, icon, title)
            }

            override fun getItemCount(): Int {
                return tabItems.size
            }
        }

        seekbar.setOnSeekBarChangeListener(listener)
        receiver.bind<RecyclerView>(R.id.live_effect_beauty_reshape_list) {
            this.adapter = adapter
            layoutManager = LinearLayoutManager(receiver.context, RecyclerView.HORIZONTAL, false)
            // Scrolling to the stored selection keeps the selected item on screen when the tab
            // first opens.
            scrollToPosition(factory.effectTab.getIntValue("tab_selected_position"))
        }
    }
}
