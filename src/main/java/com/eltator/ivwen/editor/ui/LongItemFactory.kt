/*
 * Builds the view for each item of the horizontal list. On each update it shows the item's
 * "normal_icon" image and shows a selection marker only when the item equals the parent's current
 * layout. A click makes that item the layout and may scroll the list.
 */
package com.eltator.ivwen.editor.ui

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.logic.EditorPuzzleModel
import com.eltator.ivwen.mvvm2.ui.MPList
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpui.mpimageloader.MPDraweeView

object LongItemFactory :
    (MPList<JSONArray, JSONObject, EditorPuzzleModel.LongAdapterModel>) -> MPView {
    override fun invoke(list: MPList<JSONArray, JSONObject, EditorPuzzleModel.LongAdapterModel>): MPView {
        return createLongItem(list)
    }

    fun createLongItem(list: MPList<JSONArray, JSONObject, EditorPuzzleModel.LongAdapterModel>): MPView {
        return MPView(list.context, R.layout.editor_puzzle_ui_item_options_longitem) {
            // The sender is the item being bound; the cast assumes every item in the list is a
            // JSONObject.
            doUpdate { sender, _ ->
                val obj = sender as JSONObject
                bindView<MPDraweeView>(R.id.editor_puzzle_ui_item_options_layoutitem_img) {
                    this.setImageURI(obj.getString("normal_icon"))
                }
                bindView<View>(R.id.editor_puzzle_ui_item_options_layoutitem_selected) {
                    // Kotlin's == calls equals here, so the marker tracks the layout object held
                    // by the adapter model's parent.
                    this.visibility = if (list.adapterModel.parent.layout == obj) View.VISIBLE else View.GONE
                }
                // The click handler captures obj, so it always acts on the item this view was last
                // updated with.
                onClick {
                    // Mode is set to 1 before changeLayout is called.
                    list.adapterModel.parent.mode = 1
                    list.adapterModel.changeLayout(obj)
                    list.recyclerView.apply {
                        // indexOf returns -1 when obj is not in items.
                        var index = list.adapterModel.items.indexOf(obj)
                        // Scroll one item further when the chosen item sits at the visible edge
                        if (index >= (layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()) {
                            // For example, if position 4 is the last fully visible item and item 4
                            // is tapped, the list scrolls to 5 so the next option comes into view;
                            // tapping item 2 does not scroll.
                            smoothScrollToPosition(index + 1)
                        }
                    }
                }
            }
        }
    }
}
