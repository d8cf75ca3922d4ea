package com.eltator.ivwen.editor.ui

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.gridlayout.widget.GridLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.template.TemplateStyleModel
import com.eltator.ivwen.mvvm2.ui.MPView

/**
 * Lays the layout panel's rows out when the template's style items load, one row per item in the items' order, by
 * its display_style: "1" with four options has four fixed slots, "2" a grid of colour or picture swatches, any other
 * a list of the options' titles. A tapped option is tried on the article (the model's "try:use", which the binder
 * applies). The rows' titles and selection are drawn by the binder's "opts" pass, asked for at the end.
 */
class PreviewLoadBinder(private val binder: PreviewStyleBinder, private val styleView: MPView) : (ViewGroup) -> Unit {

    override fun invoke(container: ViewGroup) {
        val model = binder.controller.model
        val inflater = LayoutInflater.from(styleView.context)
        container.removeAllViews()
        val styleItems = model.displayTemplateStyles
        for (i in 0 until styleItems.size) {
            val item = styleItems.getJSONObject(i)
            val options = item.getJSONArray("options") ?: JSONArray()
            val row = when {
                item.getString("display_style") == "1" && options.size == 4 -> {
                    val row = inflater.inflate(R.layout.editor_article_preview_style_ui_layout_item_slots, container, false)
                    val slots = row.findViewById<ViewGroup>(R.id.editor_article_preview_style_ui_layout_item_options)
                    for (k in 0 until 4) {
                        slots.getChildAt(k).setOnClickListener { tryUse(model, i, k) }
                    }
                    row
                }
                item.getString("display_style") == "2" -> {
                    val row = inflater.inflate(R.layout.editor_article_preview_style_ui_layout_item_grid, container, false)
                    val grid = row.findViewById<GridLayout>(R.id.editor_article_preview_style_ui_layout_item_options)
                    for (k in 0 until options.size) {
                        val option = inflater.inflate(R.layout.editor_article_preview_style_ui_layout_options_2, grid, false)
                        option.setOnClickListener { tryUse(model, i, k) }
                        grid.addView(option)
                    }
                    row
                }
                else -> {
                    val row = inflater.inflate(R.layout.editor_article_preview_style_ui_layout_item_list, container, false)
                    val list = row.findViewById<RecyclerView>(R.id.editor_article_preview_style_ui_layout_item_options)
                    list.layoutManager = LinearLayoutManager(container.context, RecyclerView.HORIZONTAL, false)
                    list.adapter = OptionsAdapter(model, i)
                    row
                }
            }
            container.addView(row)
        }
        model.a("TemplateStyleModel:event:opts")
    }

    private fun tryUse(model: TemplateStyleModel, itemIndex: Int, optionIndex: Int) {
        model.tryUse(JSONObject().fluentPut("option_index", itemIndex).fluentPut("selectIndex", optionIndex))
    }

    /** The options of a list row by their titles, the current one in blue. */
    private inner class OptionsAdapter(private val model: TemplateStyleModel, private val itemIndex: Int) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private fun item(): JSONObject = model.displayTemplateStyles.getJSONObject(itemIndex)

        override fun getItemCount(): Int = item().getJSONArray("options")?.size ?: 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val title = TextView(parent.context)
            val padding = (12 * parent.resources.displayMetrics.density).toInt()
            title.setPadding(padding, padding, padding, padding)
            return object : RecyclerView.ViewHolder(title) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val title = holder.itemView as TextView
            val uiData = item().getJSONArray("options").getJSONObject(position).getJSONObject("ui_data") ?: JSONObject()
            title.text = uiData.getString("title")
            title.setTextColor(Color.parseColor(if (item().getIntValue("current_item") == position) "#2F92FF" else "#333333"))
            title.setOnClickListener { tryUse(model, itemIndex, holder.adapterPosition) }
        }
    }
}
