package com.eltator.ivwen.mplive.ui

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.mplive.logic.MPLiveModel
import com.eltator.ivwen.mvvm2.ui.MPView
import com.umeng.apm.monitor.ViewController

/**
 * The anchor's beauty sheet: one tab an effect group of the live settings' "effect_tabs" (美颜 sliders,
 * 滤镜 list, 美妆 options, 美型 list), each page made by its tab factory. A change goes to the room model
 * (applyEffect), which hands it to the pusher's effect handler and keeps it in the anchor's settings.
 */
class BeautyEffectTask(activity: FragmentActivity, val model: MPLiveModel) : MPView(activity, R.layout.live_effect_beauty, {
    (this as BeautyEffectTask).buildTabs()
}) {

    /** A row of an effect list: its view, its icon and its name. */
    class EffectListItemHolder(itemView: View, val icon: View?, val text: TextView?) : RecyclerView.ViewHolder(itemView)

    /** An effect list over the options of one effect item. */
    abstract class EffectAdapter : RecyclerView.Adapter<EffectListItemHolder>() {
        abstract var items: JSONArray
    }

    private var page: ViewController? = null

    private fun buildTabs() {
        val tabs = model.getLiveConfig().getJSONObject("settings")?.getJSONArray("effect_tabs") ?: JSONArray()
        val strip = findViewById<LinearLayout>(R.id.live_effect_beauty_tabs)!!
        val storkWidth = (2 * context.resources.displayMetrics.density).toInt()
        val selectedColor = Color.parseColor("#FF5A5F")
        val displayColor = Color.WHITE
        val factories = tabs.filterIsInstance<JSONObject>().map { tab ->
            val name = tab.getString("tab_name")
            val factory: (Int) -> ViewController = when (name) {
                "滤镜" -> EffectTabLambda(this, tab, storkWidth, selectedColor, name, displayColor)
                "美妆" -> MakeupTabFactory(this, tab, storkWidth, selectedColor, displayColor)
                "美型" -> ReshapeTabFactory(this, tab, name, storkWidth, selectedColor, displayColor)
                else -> EffectTabViewFactory(this, tab, name)
            }
            strip.addView(TextView(context).apply {
                text = name
                setPadding(storkWidth * 8, storkWidth * 4, storkWidth * 8, storkWidth * 4)
            })
            factory
        }
        factories.forEachIndexed { index, factory ->
            strip.getChildAt(index).setOnClickListener { showPage(strip, index, factory) }
        }
        factories.firstOrNull()?.let { showPage(strip, 0, it) }
    }

    private fun showPage(strip: LinearLayout, index: Int, factory: (Int) -> ViewController) {
        val container = findViewById<ViewGroup>(R.id.live_effect_beauty_page)!!
        page?.onHostDestroy(getActivity())
        container.removeAllViews()
        page = factory(index).also {
            container.addView(it.build(LayoutInflater.from(context), container))
            it.onHostCreate(getActivity(), null)
        }
        for (i in 0 until strip.childCount) {
            (strip.getChildAt(i) as TextView).setTextColor(if (i == index) Color.parseColor("#FF5A5F") else Color.WHITE)
        }
    }
}
