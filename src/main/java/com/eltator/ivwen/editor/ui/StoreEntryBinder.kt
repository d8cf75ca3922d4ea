/*
 * Binds the template store entry by attaching a new StoreEntryClickListener, built from the shared
 * controller and host, each time it is invoked.
 */
package com.eltator.ivwen.editor.ui

import android.view.View
import com.eltator.ivwen.mvvm2.ui.MPView

/** 模板商店入口点击绑定：[applyClickListener] */
class StoreEntryBinder(
    private val controller: ThemeChooserController,
    private val host: MPView
) : (View) -> Unit {

    override operator fun invoke(p1: View) = applyClickListener(p1)

    /**
     * 给模板商店入口设置 onClick —— 跳转到 EditorStoreActivity。
     */
    fun applyClickListener(view: View) {
        view.setOnClickListener(StoreEntryClickListener(controller, host))
    }
}
