package com.eltator.ivwen.editor.ui

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.umeng.apm.monitor.ViewController

/**
 * The puzzle options (OptionsPanel) over the bar of "拼图" (a grid of the pictures, mode 0) and "长图" (the pictures
 * stacked, mode 1). The current choice is shown in blue.
 */
class PuzzleToolsInit(val parent: PuzzleToolsBuilder) :
    ViewController(parent.controller.getActivity()) {

    private lateinit var gridTab: TextView
    private lateinit var longTab: TextView
    private val options = MPLayout(parent.controller.getActivity(), R.layout.ui_mvvm_frame_layout, init = OptionsPanel(this))

    override fun build(inflater: LayoutInflater, container: ViewGroup): View {
        val context = container.context
        val bar = LinearLayout(context)
        bar.orientation = LinearLayout.HORIZONTAL
        bar.setBackgroundColor(Color.WHITE)
        val height = (48 * context.resources.displayMetrics.density).toInt()
        bar.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        fun tab(text: String, onClick: () -> Unit): TextView {
            val view = TextView(context)
            view.text = text
            view.gravity = Gravity.CENTER
            view.setOnClickListener { onClick() }
            bar.addView(view, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
            return view
        }
        val model = parent.controller.model
        gridTab = tab("拼图") { model.mode = 0 }
        longTab = tab("长图") { model.mode = 1 }
        val panel = LinearLayout(context)
        panel.orientation = LinearLayout.VERTICAL
        panel.addView(options.build(inflater, panel), LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        panel.addView(bar)
        viewGroup = panel
        show()
        return panel
    }

    private fun show() {
        val model = parent.controller.model
        val selected = Color.parseColor("#2F92FF")
        val normal = Color.parseColor("#333333")
        gridTab.setTextColor(if (model.mode == 0) selected else normal)
        longTab.setTextColor(if (model.mode == 1) selected else normal)
    }

    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        options.doUpdate(sender, propertyName)
        if (propertyName == "EditorPuzzleModel:property:mode") {
            if (::gridTab.isInitialized) show()
        }
    }
}
