/*
 * Decides whether the VIP label image shows. It stays GONE unless bct.a().P() returns true and the
 * stored vip_theme_label_show flag is false.
 */
package com.eltator.ivwen.editor.ui

import android.view.View
import android.widget.ImageView
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.mvvm2.ui.MPView
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.GlobalKvStore

/** 会员标签可见性绑定：[updateVisibility] 根据账号状态和开关决定显隐 */
class VipLabelVisibilityBinder(
    private val host: MPView
) : (ImageView) -> Unit {

    override operator fun invoke(p1: ImageView) = updateVisibility(p1)

    fun updateVisibility(view: ImageView) {
        val isTypeTwo = bct.a().P()
        view.visibility = if (isTypeTwo && !GlobalKvStore.a.b("vip_theme_label_show", false)) {
            // In the shown case, the label copies the visibility of the host's theme item image,
            // and falls back to GONE when that view is absent.
            host.findViewById<View>(R.id.layout_theme_item_img)?.visibility ?: View.GONE
        } else View.GONE
    }
}
