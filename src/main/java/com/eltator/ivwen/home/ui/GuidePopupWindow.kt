/*
 * Shows a guide popup as wide as the screen beside an anchor view, with the upward triangle
 * visible and the downward one hidden. The constructor sets the size and touch handling. show
 * checks its guards, then takes coordinates from calculatePopWindowPos, which also sets the
 * animation and the triangles, and places the window there.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mptools.DensityUtils

class GuidePopupWindow(private val activity: Activity) : PopupWindow(
    LayoutInflater.from(activity).inflate(R.layout.home_live_class_dialog_cr_guide, null),
    DensityUtils.getScreenWidth(activity).toInt(),
    ViewGroup.LayoutParams.WRAP_CONTENT
) {
    private val triangleUp: View
    private val triangleDown: View

    init {
        triangleUp = contentView.findViewById(R.id.popup_refsuse_triangle_up)
        triangleDown = contentView.findViewById(R.id.popup_refsuse_triangle_down)
        setTouchable(true)
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(0x00000000))
        // Keeps the host activity window fully opaque; the dismiss listener sets it again.
        setWindowAlpha(1f)
        setOnDismissListener {
            setWindowAlpha(1f)
        }
    }

    private fun setWindowAlpha(alpha:Float) {
        val layoutParams = activity.window.attributes;
        layoutParams.alpha = alpha;
        activity.window.setAttributes(layoutParams);
    }

    private fun calculatePopWindowPos(anchorView:View, popupView: View): IntArray {
        val windowPos = intArrayOf(0, 0)
        val anchorLoc = IntArray(2)
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc)
        val anchorHeight = anchorView.height
        // 计算contentView的高宽
        popupView.measure(0, 0)
        val popupHeight = popupView.measuredHeight
        val popupWidth = popupView.measuredWidth
        val spaceAbove = anchorLoc[1] - anchorHeight
        // The popup is always shown below the anchor with the upward triangle
        windowPos[0] = anchorLoc[0]
        // y is the anchor's top plus half its height plus 20 px. For example, top 300 and height
        // 80 give 300 + 40 + 20 = 360.
        windowPos[1] = anchorLoc[1] + anchorView.height / 2 + 20
        this.animationStyle = R.style.FeedCardMoreUpPopup
        triangleUp.visibility = View.VISIBLE
        triangleDown.visibility = View.GONE
        return windowPos
    }

    fun show(anchorView: View?){
        // Nothing is shown for a null anchor, a popup already showing, or a finishing activity.
        if (null == anchorView || isShowing || activity.isFinishing) {
            return
        }
        // NO_GRAVITY treats the screen coordinates from calculatePopWindowPos as offsets from the
        // top-left corner.
        val popupView =  contentView
        // 获取需要在其上方显示的控件的位置信息
        val location = calculatePopWindowPos(anchorView, popupView)
        // 显示
        showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0], location[1])
    }
}
