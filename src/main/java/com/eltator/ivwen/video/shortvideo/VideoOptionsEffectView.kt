package com.eltator.ivwen.video.shortvideo

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.video.ui.AbstractView
import com.umeng.apm.monitor.VideoEffectTab

/**
 * The effect panel of the video screens: a row of tab titles, under it the view of the chosen tab.
 */
class VideoOptionsEffectView(activity: FragmentActivity, private val tabs: List<VideoEffectTab>) : AbstractView<VideoModel>(activity) {

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        val content = FrameLayout(activity)
        val titles = LinearLayout(activity)
        for (tab in tabs) {
            titles.addView(TextView(activity).apply {
                text = tab.title
                setPadding(30, 20, 30, 20)
                setOnClickListener { showTab(content, tab) }
            })
        }
        tabs.firstOrNull()?.let { showTab(content, it) }
        return LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            addView(titles)
            addView(content)
        }
    }

    private fun showTab(content: FrameLayout, tab: VideoEffectTab) {
        content.removeAllViews()
        (tab.view as? FilterView)?.let { content.addView(it.createView((tab.model ?: model) as VideoModel)) }
    }

    /**
     * The filters to shoot with (the manager's colour filter list), the chosen one marked. A tap
     * picks one as a fling over the preview does; [onCancel] and [onConfirm] close the panel.
     */
    class FilterView(private val activity: FragmentActivity, private val type: Int, private val onCancel: () -> Unit, private val onConfirm: () -> Unit) {
        private var model: VideoModel? = null
        private var items: LinearLayout? = null

        fun createView(model: VideoModel): View {
            this.model = model
            val filters = model.getVeltaTixManager().getColorFilterList()
            val row = LinearLayout(activity)
            for (item in filters) {
                val filter = item as JSONObject
                row.addView(TextView(activity).apply {
                    text = filter.getString("name") ?: filter.getString("filterName").substringAfterLast("/")
                    tag = filter
                    setPadding(24, 24, 24, 24)
                    setOnClickListener { choose(filter) }
                })
            }
            items = row
            refresh()
            return LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
                addView(HorizontalScrollView(activity).apply { addView(row) })
                addView(LinearLayout(activity).apply {
                    addView(TextView(activity).apply {
                        text = "取消"
                        setPadding(24, 24, 24, 24)
                        setOnClickListener { onCancel() }
                    })
                    addView(TextView(activity).apply {
                        text = "确定"
                        setPadding(24, 24, 24, 24)
                        setOnClickListener { onConfirm() }
                    })
                })
            }
        }

        private fun choose(filter: JSONObject) {
            val model = model ?: return
            model.setFilterLicense((filter.getString("lic") ?: "").substringBefore(".lic"))
            model.setCurrentFilterPath(model.getVeltaTixManager().getColorFiltersPath() + filter.getString("filterName"))
            model.setFilterPathForRecorder(model.getFilterPath())
            model.setFilterNameForRecorder(model.getFilterName())
            refresh()
        }

        /** Marks the filter the model holds now. */
        fun refresh() {
            val row = items ?: return
            val current = model?.getFilterName() ?: ""
            for (i in 0 until row.childCount) {
                val child = row.getChildAt(i) as TextView
                val chosen = current.isNotEmpty() && current.endsWith((child.tag as JSONObject).getString("filterName"))
                child.setTextColor(if (chosen) Color.RED else Color.BLACK)
            }
        }

        /** The panel closed: its views go. */
        fun reset() {
            items = null
            model = null
        }
    }
}
