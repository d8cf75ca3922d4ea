/*
 * Runs a background blink on the MPView's root view when executed.
 */
package com.eltator.ivwen.editor.ui

import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpui.mpwidgets.MPInflaterFactory
import com.umeng.umzid.pro.BackgroundBlinker

/**
 * 闪烁
 */
internal class ViewHighlightRunnable(private val mpView: MPView) : Runnable {
    override fun run() {
        val rootView = mpView.getRootView()
        // Nothing happens if the root view is null. The card background is added before the blink
        // starts on that view.
        if (rootView != null) {
            MPInflaterFactory.addCardBGForView(rootView, mpView.getActivity())
            BackgroundBlinker().a(EmptyAnimatorListener()).b(rootView)
        }
    }
}
