/*
 * Sets up the RecyclerView of a list whose items are JSONObject entries, making it scroll
 * horizontally and take the leftover width of its parent row.
 */
package com.eltator.ivwen.editor.ui

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.logic.EditorPuzzleModel
import com.eltator.ivwen.mvvm2.ui.MPList
import com.eltator.mpui.utils.ScrollSpeedLinearLayoutManger

/**
 * The object is itself a function on the list, so it can be passed wherever a setup callback is
 * expected; invoke only delegates to setupList.
 */
object ListSetup : (MPList<JSONArray, JSONObject, EditorPuzzleModel.LongAdapterModel>) -> Unit {
    override fun invoke(list: MPList<JSONArray, JSONObject, EditorPuzzleModel.LongAdapterModel>) {
        return setupList(list)
    }

    fun setupList(list: MPList<JSONArray, JSONObject, EditorPuzzleModel.LongAdapterModel>) {
        list.recyclerView.apply {
            var manger = ScrollSpeedLinearLayoutManger(list.context as Context, 130)
            manger.orientation = LinearLayoutManager.HORIZONTAL
            layoutManager = manger
            // The existing params are copied into LinearLayout params, so width 0 plus weight 1
            // makes the list fill whatever width its LinearLayout parent has left.
            layoutParams = LinearLayout.LayoutParams(layoutParams).apply {
                this.height = ViewGroup.LayoutParams.MATCH_PARENT
                this.width = 0
                this.weight = 1f
            }
        }
    }
}
