/*
 * Builds the start area of an action bar from a TitleBarConfigA: the back image is hidden, and the
 * owner's letfTxt and leftAction are applied only when they are not null.
 */
package com.eltator.ivwen.mvvm2.ui

import android.view.View
import com.eltator.mpfoundation.utils.ClickUtils
import com.umeng.apm.monitor.ViewController

/**
 * 左侧区域 Receiver：隐藏返回图标，设置文字与点击事件。
 */
class LeftAreaBinder(
    private val owner: TitleBarConfigA,
) : (ActionBarController) -> ViewController {
    override operator fun invoke(receiver: ActionBarController): ViewController =
        createLeftArea(receiver)

    /** 创建左侧区域 */
    private fun createLeftArea(receiver: ActionBarController): ViewController =
        ActionBarController.AreaBack(owner.activity) {
            viewImg?.visibility = View.GONE
            owner.letfTxt?.let { viewText?.text = it }

            // With a null leftAction, no listener is set here.
            owner.leftAction?.let { clickView?.setOnClickListener(ClickUtils.disableReclick(it)) }
        }
}
