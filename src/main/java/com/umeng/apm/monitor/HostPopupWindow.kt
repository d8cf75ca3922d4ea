/*
 * Shows a controller-rendered view inside a popup tied to an Activity: full width, wrapping its
 * content, inflated from mps_host. Calls chain in order: setController renders the controller's
 * view into the popup's root, setHeightDp optionally sizes it, and show tells the controller's
 * model before displaying. Dismissal goes through dismiss, which obeys the canDismiss flag, while
 * dismissNow closes unconditionally.
 */
package com.umeng.apm.monitor

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.eltator.ivwen.foundation.R
import com.eltator.ivwen.mptools.DensityUtils

class HostPopupWindow(private val activity: Activity) : PopupWindow(LayoutInflater.from(activity).inflate(R.layout.mps_host, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {

    /**
     * Set only by setController; show checks isInitialized, so the popup can also be shown without
     * a controller.
     */
    private lateinit var controller: FragmentViewController<*>
    private var gravity = Gravity.BOTTOM
    private var atLocation = true
    private var canDismiss = true

    init {
        setBackgroundDrawable(ColorDrawable(0x00000000))
        isTouchable = true
        isFocusable = true
        isOutsideTouchable = true
        animationStyle = R.style.Animation_AppCompat_Tooltip
    }

    fun setCanDismiss(value: Boolean) {
        canDismiss = value
    }

    fun setController(controller: FragmentViewController<*>): HostPopupWindow {
        this.controller = controller
        (contentView as ViewGroup).let {
            controller.render(it)
            it.addView(controller.render(it))
        }
        return this
    }

    fun setHeightDp(heightDp: Float): HostPopupWindow {
        this.height = DensityUtils.dpToPx(heightDp, activity)
        return this
    }

    fun show(anchor: View): HostPopupWindow {
        // Nothing happens if the popup is already showing or the activity is finishing. Otherwise
        // the model first receives the event HostPopupWindow:show with the controller as sender.
        if (!isShowing && !activity.isFinishing) {
            if (this::controller.isInitialized) {
                controller.model.notifyChangedWith("HostPopupWindow:show", controller)
            }
            if (atLocation) {
                // With the defaults used here, the popup sits at the bottom of the anchor's window
                // with zero offset.
                showAtLocation(anchor, gravity, 0, 0)
            } else {
                showAsDropDown(anchor)
            }
        }

        return this
    }

    override fun dismiss() {
        if (canDismiss) {
            dismissNow()
        } else {
            // 不允许关闭时，只有由按键事件触发的关闭才生效
            val element = Exception().stackTrace
            if (element.size >= 2) {
                // Index 1 is the method that called dismiss, so only a dismiss invoked directly
                // from dispatchKeyEvent closes the popup; outside taps and other callers are
                // ignored.
                element[1]?.let {
                    val last = it.methodName
                    if ("dispatchKeyEvent" == last) {
                        dismissNow()
                    }
                }
            }
        }
    }

    fun dismissNow() {
        super.dismiss()
    }
}
