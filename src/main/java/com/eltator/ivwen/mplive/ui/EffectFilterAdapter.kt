/*
 * Shows one effect tab's items as a horizontal row of icon-and-label cells and highlights the cell
 * whose index matches the tab's stored tab_selected_position. Binding that cell also pushes its
 * stored value to the seek bar and to the task's model. A tap only rewrites the stored selection
 * and redraws every cell, so the highlighting and the applying of the new item both happen in the
 * next bind pass.
 */
package com.eltator.ivwen.mplive.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpui.mpimageloader.MPDraweeView

class EffectFilterAdapter(
    val owner: FilterPanelLambda,
    private val filterPanel: MPView,
    private val items: JSONArray,
    private val seekBar: SeekBar
) : RecyclerView.Adapter<BeautyEffectTask.EffectListItemHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeautyEffectTask.EffectListItemHolder {
        val itemView = LayoutInflater.from(filterPanel.context).inflate(R.layout.live_effect_filter_item, parent, false)
        return BeautyEffectTask.EffectListItemHolder(
            itemView,
            itemView.findViewById<View>(R.id.live_effect_filter_item_icon),
            itemView.findViewById(R.id.live_effect_filter_item_txt)
        )
    }

    override fun onBindViewHolder(holder: BeautyEffectTask.EffectListItemHolder, position: Int) {
        // Each item is read by key: item_icon for the image, item_name for the label and the
        // effect action, and item_value for the strength.
        val itemMap = items.getJSONObject(position)
        holder.icon.also {
            // Border and colour styling, and the apply step, run only when the icon view is an
            // MPDraweeView; any other view gets just the label text.
            if (it is MPDraweeView) {
                it.setImageUrl(itemMap.getString("item_icon"))
                if (owner.tab.effectTab.getIntValue("tab_selected_position") == position) {
                    // Highlight the selected item and apply its stored value
                    it.hierarchy.roundingParams = it.hierarchy.roundingParams?.apply {
                        setBorderWidth(owner.tab.storkWidth.toFloat())
                        setBorderColor(owner.tab.selectedColor)
                    }
                    holder.text?.setTextColor(owner.tab.selectedColor)
                    // Setting progress in code is not a drag, so FilterSeekBarListener ignores it
                    // and the effect is sent once, below.
                    seekBar.progress = itemMap.getIntValue("item_value")
                    owner.tab.task.model.applyEffect(
                        JSONObject().apply {
                            this["type"] = owner.tab.effectTabName
                            this["action"] = itemMap.getString("item_name")
                            this["value"] = itemMap.getIntValue("item_value")
                        },
                        true
                    )
                } else {
                    // Holders are recycled, so the border is cleared explicitly; otherwise a cell
                    // that was once selected would keep its border.
                    it.hierarchy.roundingParams = it.hierarchy.roundingParams?.apply {
                        setBorderWidth(0F)
                        setBorderColor(0)
                    }
                    holder.text?.setTextColor(owner.tab.displayColor)
                }
            }
        }
        holder.text?.text = itemMap.getString("item_name")
        // The listener keeps this bind's position: tapping cell 2 stores 2, and the full redraw
        // then styles cell 2 and clears the others.
        holder.itemView.setOnClickListener {
            owner.tab.effectTab["tab_selected_position"] = position
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
