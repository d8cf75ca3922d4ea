/*
 * Turns an ImageView into the template library entry. It makes the view visible, sets the library
 * icon drawable and attaches a fresh TemplateLibClickListener that shares this binder's controller
 * and host.
 */
package com.eltator.ivwen.editor.ui

import android.view.View
import android.widget.ImageView
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.mvvm2.ui.MPView

/** 模板库图标绑定：[showTemplateEntry] 显示图标 + click */
class TemplateLibImageBinder(
    private val controller: ThemeChooserController,
    private val host: MPView
) : (ImageView) -> Unit {

    override operator fun invoke(p1: ImageView) = showTemplateEntry(p1)

    fun showTemplateEntry(view: ImageView) {
        view.visibility = View.VISIBLE
        view.setImageResource(R.drawable.editor_icon_lib_template)
        view.setOnClickListener(TemplateLibClickListener(controller, host))
    }
}
