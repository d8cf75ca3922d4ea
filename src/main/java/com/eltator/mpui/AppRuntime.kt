package com.eltator.mpui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel

/** The screen's follow tip: one at a time, in the container the screen gives. */
class AppRuntime : ViewModel() {
    private var tipView: View? = null

    /** Shows the tip; its follow button runs [onFollow], then the tip (or its close button) goes. */
    fun showFollowTip(activity: FragmentActivity, container: ViewGroup?, onFollow: () -> Unit) {
        if (tipView != null || container == null) return
        val tip = LayoutInflater.from(activity).inflate(R.layout.follow_tip_popup_layout, container, false)
        val follow = tip.findViewById<TextView>(R.id.follow_tip_popup_follow)
        follow.text = "订阅"
        follow.setOnClickListener {
            onFollow()
            container.removeView(tip)
        }
        tip.findViewById<View>(R.id.follow_tip_popup_close).setOnClickListener { container.removeView(tip) }
        tip.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) {
                if (tipView === v) tipView = null
            }
        })
        container.addView(tip)
        tipView = tip
    }
}
