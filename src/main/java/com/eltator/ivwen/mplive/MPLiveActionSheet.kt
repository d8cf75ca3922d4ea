/*
 * Shows a full-width popup sized to its content that hosts one ViewController's view, placed at
 * the bottom of the anchor's window or as a dropdown. The constructor inflates the mps_host layout
 * as content and makes the popup focusable and closable by outside touches. setController fills
 * the host before show displays it, and both return this so calls can be chained.
 */
package com.eltator.ivwen.mplive

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow
import com.umeng.apm.monitor.ViewController

class MPLiveActionSheet(
    private val activity: Activity
): PopupWindow(LayoutInflater.from(activity).inflate(R.layout.mps_host, null), MATCH_PARENT, WRAP_CONTENT) {
    private var controller: ViewController? = null

    private var gravity = Gravity.BOTTOM
    private var isAtLocation = true

    init {
        // A transparent background lets the activity stay visible around the sheet's content.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isTouchable = true
        isFocusable = true
        isOutsideTouchable = true
        animationStyle = R.style.MPLiveActionSheetAnimStyle
    }

    fun setController(controller: ViewController): MPLiveActionSheet {
        val host = contentView as ViewGroup
        // Any earlier controller's view is removed first, so the host never stacks views from two
        // controllers.
        if (host.childCount > 0) {
            host.removeAllViews()
        }

        this.controller = controller
        val inflater = LayoutInflater.from(activity)
        controller.a(inflater, host)
        controller.a(activity, null as android.os.Bundle?)
        host.addView(controller.B())

        return this
    }

    fun show(view: View): MPLiveActionSheet {
        // Skips when already shown or when the activity is finishing.
        if (!isShowing && !activity.isFinishing) {
            if (isAtLocation) {
                // With zero offsets and BOTTOM gravity, the sheet sits flush with the window's
                // bottom edge.
                showAtLocation(view, gravity, 0, 0)
            }
            else {
                showAsDropDown(view)
            }
        }

        return this
    }
}
