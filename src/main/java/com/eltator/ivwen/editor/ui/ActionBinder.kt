package com.eltator.ivwen.editor.ui

import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.mvvm2.ui.MPView
import com.umeng.apm.monitor.GrowthEventTracker

/**
 * Binds the toolbar views of the given MPView. As a Function1 it can be passed wherever an MPView
 * handler is expected.
 */
internal class ActionBinder(
        private val controller: EditorPuzzleActivityController
) : Function1<MPView, Unit> {

    override fun invoke(p1: MPView) {
        bindActions(p1)
    }

    fun bindActions(it: MPView) {
        it.bind(R.id.button_back_iv_text, ButtonBackAction(it))
        it.bind(R.id.text_title, TextTitleAction)
        it.bind(R.id.tv_actionbar_back_text, TvActionbarBackTextAction)
        it.bind<View>(R.id.right_action_relativelayout) {
            visibility = View.VISIBLE
        }

        it.bind<TextView>(R.id.right_tv_action) {
            text = "完成"
            setOnClickListener {
                controller.model.setResult()
                GrowthEventTracker.a().a("jigsaw", "wc_click", JSONObject().apply {
                    // layout!! throws if no layout is set when the button is tapped.
                    put("id", controller.model.layout!!.getIntValue("id"))
                    // boarder 1, 2 and 3 map to small, medium and large border labels. Any other
                    // value, including 0, is reported as no border.
                    put("frame", when (controller.model.boarder) {
                        1 -> "小边框"
                        2 -> "中边框"
                        3 -> "大边框"
                        else -> "无边框"
                    })
                }.toJSONString())
            }
        }
    }
}
