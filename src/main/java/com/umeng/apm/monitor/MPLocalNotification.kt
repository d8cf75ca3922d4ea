/*
 * Shows an in-app banner over whatever activity ActivityHolder reports as topmost, placed in that
 * activity's android.R.id.content FrameLayout. show() builds the banner from the caller's content
 * view and slides it down 30dp, then optionally posts a 5 second auto-dismiss. Touches on the
 * banner go through a GestureDetector: a tap opens the intent and notifies the listener, a fast
 * vertical fling dismisses, and a drag moves it, then dismisses or snaps back on release. addView
 * and setAutoDismiss must be called before show(), which reads them once; openIntent and the tap
 * listener are read at tap time.
 */
package com.umeng.apm.monitor

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.os.Handler
import android.util.TypedValue
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.eltator.ivwen.ActivityHolder
import com.eltator.mpui.R

class MPLocalNotification {
    private var contentView: View? = null
    private var topActivity: Activity? = null
    private var container: FrameLayout? = null
    private var openIntent: Intent? = null
    private var autoDismiss = false
    /**
     * Handler() with no looper binds to the constructing thread's looper, so the auto-dismiss runs
     * on that thread; constructing on a thread without a looper throws.
     */
    private var mHandler = Handler()
    /**
     * Holds only the latest banner; a second show() overwrites this and container, so dismiss()
     * then reaches only the newest banner.
     */
    private var notificationView: View? = null
    private var mDetector: GestureDetector? = null
    private var singleTapListener : SingleTapListener? = null

    fun setSingleTapListener(listener : SingleTapListener){
        singleTapListener = listener
    }

    fun setAutoDismiss(autoDismiss: Boolean) {
        this.autoDismiss = autoDismiss
    }

    fun setOpenIntent(intent: Intent) {
        this.openIntent = intent
    }

    fun addView(view: View) {
        this.contentView = view
    }

    fun show() {
        // With no top activity nothing is shown, but the timer below is still posted if
        // autoDismiss is set.
        topActivity = ActivityHolder.topActivity
        if (topActivity != null) {
            container = getActivityRoot(topActivity as Activity)
            showFloatView(topActivity, container)
        }
        if (autoDismiss) {
            // The runnable is not cancelled by a manual dismiss; once the view has been removed
            // its parent is no longer the container, so the delayed dismiss() does nothing.
            mHandler.postDelayed({
                try {
                    dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, 5 * 1000L)
        }
    }

    private fun showFloatView(activity: Activity?, container: FrameLayout?) {
        if (activity == null || container == null) {
            return
        }
        try {
            notificationView = View.inflate(activity, R.layout.local_notification_layout, null)
            val notificationLayout = notificationView!!.findViewById<RelativeLayout>(R.id.notification_layout)
            // The content is 60dp tall; a null contentView or one that already has a parent throws
            // here, the catch below swallows it, and no banner appears.
            notificationLayout.addView(contentView, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dp2px(60f)))
            mDetector = GestureDetector(activity, object : GestureDetector.OnGestureListener {
                override fun onDown(e: MotionEvent): Boolean {
                    return false
                }

                override fun onShowPress(e: MotionEvent) {
                }

                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    if (openIntent != null && activity != null) {
                        activity.startActivity(openIntent)
                    }
                    singleTapListener?.onClick()
                    dismiss()
                    return true
                }

                override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                    // e1 is the original down event, so offset is the total distance since
                    // touch-down, added again on every scroll callback; moving 10px then 20px from
                    // the start adds 10 then 20, a net shift of 30px plus the earlier translation.
                    val offset = (e2.y - e1.y).toInt()
                    notificationView?.translationY = if (notificationView != null) ((notificationView as View).translationY + offset) else 0f
                    return true
                }

                override fun onLongPress(e: MotionEvent) {

                }

                override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                    // Velocity is in pixels per second, so either direction above 800 px/s counts
                    // as a dismissing fling.
                    if (velocityY > 800 || velocityY < -800) {
                        dismiss()
                        return true
                    }
                    return false
                }

            })
            notificationLayout.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent): Boolean {
                    if (mDetector != null){
                        if (mDetector?.onTouchEvent(event) == true){
                            return true
                        }
                    }
                    // Reached on release only when the detector did not consume the event, such as
                    // after a drag.
                    if (event.action == MotionEvent.ACTION_UP) {
                        // Dismiss when dragged far enough, otherwise slide back into place
                        val currentY = notificationView!!.translationY
                        // At density 2.0 the limits are -40px and 400px; anything between slides
                        // back to 30dp (60px) over 200 ms.
                        if (currentY < -dp2px(20f) || currentY > dp2px(200f)) {
                            dismiss()
                        } else {
                            val translationAnimator = ObjectAnimator.ofFloat(notificationView, "translationY", currentY, dp2px(30f).toFloat())
                            translationAnimator.duration = 200
                            translationAnimator.interpolator = AccelerateInterpolator()
                            translationAnimator.start()
                        }
                    }
                    return false
                }

            })
            val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dp2px(60f))
            // The banner starts at translation 0 at the top of the content frame and the animation
            // below moves it down to 30dp.
            container.addView(notificationView, layoutParams)
            val translationAnimator = ObjectAnimator.ofFloat(notificationView, "translationY", 0f, dp2px(30f).toFloat())
            translationAnimator.duration = 200
            translationAnimator.interpolator = AccelerateInterpolator()
            translationAnimator.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun dismiss() {
        try {
            val localView = notificationView
            val localContainer = container
            if (localView != null && localContainer != null) {
                // A banner that was never added or was already removed has a different parent, so
                // it is not animated again.
                if (localView.parent == localContainer) {
                    // The animation always starts from 30dp whatever the drag offset, and the view
                    // is removed only in onAnimationEnd.
                    val translationAnimator = ObjectAnimator.ofFloat(localView, "translationY", dp2px(30f).toFloat(), 0f)
                    translationAnimator.duration = 200
                    translationAnimator.interpolator = AccelerateInterpolator()
                    translationAnimator.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            localContainer.removeView(localView)
                        }
                    })
                    translationAnimator.start()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // If the exit animation fails, the banner is hidden instead of removed.
            if (notificationView != null) {
                notificationView!!.visibility = View.GONE
            }
        }

    }

    private fun getActivityRoot(activity: Activity?): FrameLayout? {
        if (activity == null) {
            return null
        }
        try {
            val window = activity.window
            // The cast throws if the content view is not a FrameLayout; the catch returns null and
            // show() displays nothing.
            return window.decorView.findViewById<View>(android.R.id.content) as FrameLayout
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    interface SingleTapListener {
        fun onClick()
    }

    companion object {

        /**
         * Uses system display metrics and truncates: at density 2.75, 30dp gives 82.5, which
         * becomes 82px, and failure gives 0.
         */
        fun dp2px(dpVal: Float): Int {
            try {
                return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, Resources.getSystem().displayMetrics).toInt()
            } catch (ignored: Exception) {
            }

            return 0
        }
    }

}
