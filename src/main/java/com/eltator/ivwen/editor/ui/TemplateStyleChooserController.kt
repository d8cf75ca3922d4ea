package com.eltator.ivwen.editor.ui

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.template.TemplateStyleModel
import com.umeng.apm.monitor.StatefulViewController

/**
 * The preview's layout panel ("排版"): one row per style item of the template (its options side
 * by side, the current one in blue). Picking an option makes it the item's current one and asks
 * the preview to show the article with it ("ThemeModel:event:displayArticleTemplateStyle").
 */
class TemplateStyleChooserController(activity: FragmentActivity, override val model: TemplateStyleModel) :
    StatefulViewController<TemplateStyleModel>(activity) {

    private lateinit var rows: LinearLayout

    override fun build(layoutInflater: LayoutInflater, container: ViewGroup): View {
        val context = container.context
        rows = LinearLayout(context)
        rows.orientation = LinearLayout.VERTICAL
        rows.setBackgroundColor(Color.WHITE)
        rows.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        e(rows)
        showItems()
        return rows
    }

    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        when (propertyName) {
            TemplateStyleModel.EVENT_LOAD, "TemplateStyleModel:event:opts" -> if (::rows.isInitialized) showItems()
            TemplateStyleModel.EVENT_TRY_USE -> if (sender is JSONObject) {
                select(sender.getIntValue("option_index"), sender.getIntValue("selectIndex"))
            }
        }
    }

    /** Makes option [optionIndex] of style item [itemIndex] the current one. */
    private fun select(itemIndex: Int, optionIndex: Int) {
        val items = model.displayTemplateStyles ?: return
        if (itemIndex !in 0 until items.size) {
            return
        }
        items.getJSONObject(itemIndex)["current_item"] = optionIndex
        model.a("TemplateStyleModel:event:opts")
        model.a("ThemeModel:event:displayArticleTemplateStyle")
    }

    private fun showItems() {
        rows.removeAllViews()
        val context = rows.context
        val padding = (12 * context.resources.displayMetrics.density).toInt()
        val items = model.displayTemplateStyles ?: return
        for (i in 0 until items.size) {
            val item = items.getJSONObject(i)
            val options = item.getJSONArray("options") ?: continue
            val scroll = HorizontalScrollView(context)
            val line = LinearLayout(context)
            line.orientation = LinearLayout.HORIZONTAL
            line.gravity = Gravity.CENTER_VERTICAL
            for (k in 0 until options.size) {
                val uiData = options.getJSONObject(k).getJSONObject("ui_data") ?: JSONObject()
                if (uiData.containsKey("visible") && uiData.getIntValue("visible") == 0) {
                    continue
                }
                val option = TextView(context)
                option.text = uiData.getString("title") ?: (k + 1).toString()
                option.setPadding(padding, padding, padding, padding)
                option.setTextColor(Color.parseColor(if (item.getIntValue("current_item") == k) "#2F92FF" else "#333333"))
                option.setOnClickListener { model.tryUse(JSONObject().apply { put("option_index", i); put("selectIndex", k) }) }
                line.addView(option)
            }
            scroll.addView(line)
            rows.addView(scroll)
        }
    }
}
