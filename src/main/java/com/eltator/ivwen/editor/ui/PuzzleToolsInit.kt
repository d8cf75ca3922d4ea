package com.eltator.ivwen.editor.ui

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.umeng.apm.monitor.ViewController

/**
 * The puzzle options bar: "拼图" (a grid of the pictures, mode 0), "长图" (the pictures stacked,
 * mode 1) and the border size (none, small, medium, large; a tap goes to the next). The current
 * choice is shown in blue.
 */
class PuzzleToolsInit(private val builder: PuzzleToolsBuilder) :
    ViewController(builder.controller.getActivity()) {

    private lateinit var gridTab: TextView
    private lateinit var longTab: TextView
    private lateinit var borderButton: TextView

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
        val model = builder.controller.model
        gridTab = tab("拼图") { model.mode = 0 }
        longTab = tab("长图") { model.mode = 1 }
        borderButton = tab("") { model.boarder = model.boarder + 1 }
        viewGroup = bar
        show()
        return bar
    }

    private fun show() {
        val model = builder.controller.model
        val selected = Color.parseColor("#2F92FF")
        val normal = Color.parseColor("#333333")
        gridTab.setTextColor(if (model.mode == 0) selected else normal)
        longTab.setTextColor(if (model.mode == 1) selected else normal)
        borderButton.text = when (model.boarder) {
            1 -> "小边框"
            2 -> "中边框"
            3 -> "大边框"
            else -> "无边框"
        }
        borderButton.visibility = if (model.mode == 0) View.VISIBLE else View.GONE
    }

    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        if (propertyName == "EditorPuzzleModel:property:mode" || propertyName == "EditorPuzzleModel:property:boarder") {
            if (::gridTab.isInitialized) show()
        }
    }
}
