/*
 * Displays an ad image in a focusable popup tied to an anchor view, where a tap anywhere on the
 * popup calls the caller's listener and then dismisses it. Call setAdv first to set the image URL
 * and listener, then show(anchor). show places the 161dp-wide popup centred horizontally over the
 * anchor.
 */
package com.eltator.ivwen.ad

import android.app.Activity
import android.graphics.drawable.Animatable
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.PopupWindow
import com.alibaba.fastjson.JSONObject
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.eltator.ivwen.mptools.ScreenUtils
import com.eltator.mpfoundation.R
import com.eltator.mpui.mpimageloader.MPDraweeView

class AdPopupWindow(
    private val activity: Activity
) : PopupWindow(
    LayoutInflater.from(activity).inflate(R.layout.activity_browse_self_adv, null),
    ScreenUtils.dip2px(161f, activity),
    WindowManager.LayoutParams.WRAP_CONTENT
) {
    private var imgListener: View.OnClickListener? = null
    private val inflater = LayoutInflater.from(activity)
    private val container = contentView as FrameLayout
    private val img: MPDraweeView = contentView.findViewById(R.id.activty_browse_self_adv_img)

    init {
        isTouchable = true
        isFocusable = true
        isOutsideTouchable = true

        // A transparent background drawable is set because PopupWindow uses its background to
        // handle outside-touch dismissal.
        setBackgroundDrawable(ColorDrawable(0))
        // An alpha of 1.0 leaves the activity window fully opaque, so nothing behind the popup is
        // dimmed.
        backgroundAlpha(1.0f)
        // imgListener stays null until setAdv runs, and the popup is dismissed after every tap
        // either way.
        contentView.setOnClickListener {
            imgListener?.onClick(it)
            dismiss()
        }

        animationStyle = android.R.style.Animation_Dialog
    }

    private fun backgroundAlpha(bgAlpha: Float) {
        val lp = activity.window
        val layout = lp.attributes
        layout.alpha = bgAlpha
        activity.window.attributes = layout

    }

    /**
     * 计算弹窗位置
     */
    private fun calculatePopWindowPos(
        anchorView: View,
        contentView: View
    ): IntArray {
        val windowPos = IntArray(2)
        val anchorLoc = IntArray(2)


        anchorView.getLocationOnScreen(anchorLoc)
        val popuWidth = ScreenUtils.dip2px(161f, activity)

        // 水平居中于锚点视图，垂直偏移为锚点视图的高度
        windowPos[0] = anchorLoc[0] + anchorView.width / 2 - popuWidth / 2
        // show passes Gravity.BOTTOM, so this y value is an offset measured up from the bottom
        // edge.
        windowPos[1] = anchorView.height

        return windowPos
    }

    fun show(anchor: View?) {

        // These checks stop a second show while the popup is already open and a show on a
        // finishing activity.
        if (null == anchor || isShowing || activity.isFinishing) {
            return
        }

        val contentView = contentView

        val windowPos = calculatePopWindowPos(anchor, contentView)

        showAtLocation(anchor, Gravity.BOTTOM or Gravity.START, windowPos[0], windowPos[1])

    }

    fun setAdv(
        adv: JSONObject,
        listener: View.OnClickListener
    ): AdPopupWindow {
        imgListener = listener

        img.controllerListener = (object : BaseControllerListener<ImageInfo>() {
            override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                super.onFinalImageSet(id, imageInfo, animatable)
                if (imageInfo != null) {
                    // For a 300x150 image the ratio is 2.0, so the view's height becomes half of
                    // its 161dp width.
                    img.aspectRatio = imageInfo.width.toFloat() / imageInfo.height
                }
            }
        })
        img.setImageUrl(adv.getString("activity_icon"))

        return this
    }
}
