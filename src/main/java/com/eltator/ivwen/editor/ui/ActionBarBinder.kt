package com.eltator.ivwen.editor.ui

import android.widget.ImageView
import android.widget.TextView
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.mvvm2.ui.MPView

/**
 * The puzzle screen's action bar: back closes the screen without a result, "完成" asks the model
 * for the result (the snapshot is saved into the article and the screen closes).
 */
class ActionBarBinder(private val controller: EditorPuzzleActivityController) : (MPView) -> Unit {

    override fun invoke(view: MPView) {
        view.bindView<ImageView>(R.id.v_actionbar_back) {
            setOnClickListener { controller.getActivity().finish() }
        }
        view.bindView<TextView>(R.id.v_actionbar_title) {
            text = "拼图"
        }
        view.bindView<TextView>(R.id.v_actionbar_right) {
            text = "完成"
            setOnClickListener { controller.model.setResult() }
        }
    }
}
