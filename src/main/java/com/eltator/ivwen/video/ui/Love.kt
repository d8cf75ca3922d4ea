/*
 * A layout that draws a floating heart where it is touched, but only when three touch events
 * arrive within half a second. Each heart is a 300×300 image placed with its bottom centre at the
 * touch point. It pops in with a random tilt, then rises, fades out and grows. When its animation
 * set ends, it is removed. Three small factory methods build the linear property animators the set
 * combines.
 */
package com.eltator.ivwen.video.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import com.eltator.ivwen.video.R
import java.util.Random

class Love : RelativeLayout {
    /**
     * Tilt angles in degrees; each heart gets one picked at random.
     */
    var num = floatArrayOf(-35f, -25f, 0f, 25f, 35f)
    /**
     * The three most recent onTouchEvent times, oldest at index 0, shifted left on each call.
     */
    private val hitTimestamps = LongArray(3) // 按键点击记录器
    var mContext: Context? = null

    constructor(context: Context) : super(context) {
        mContext = context
    }
    constructor(context: Context, attrs: AttributeSet) : this(context) {
        mContext = context
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // 更新计数器
        System.arraycopy(hitTimestamps, 1, hitTimestamps, 0, hitTimestamps.size - 1)
        // Every event is recorded whatever its action. For example, calls at 0, 200 and 400 ms
        // leave index 0 at 0, which is at least 400 − 500, so a heart appears; a fourth call at
        // 700 ms checks 200 ≥ 200 and spawns another.
        hitTimestamps[hitTimestamps.size - 1] = SystemClock.uptimeMillis()
        // 判断半秒内点击次数
        if (hitTimestamps[0] >= SystemClock.uptimeMillis() - 500) {
            // 获得当前点击位置
            val heart = ImageView(mContext)
            val rlp = LayoutParams(300, 300)
            rlp.leftMargin = (event!!.x - 150).toInt() //减去爱心宽度的一半
            rlp.topMargin = (event.y - 300).toInt() //点击点为爱心底部中间，减去爱心的高度
            heart.setImageDrawable(resources.getDrawable(R.mipmap.love_icon))
            heart.setLayoutParams(rlp)
            addView(heart)
            val set = AnimatorSet()
            // All parts start together, so delays set the timeline: at 0–100 ms the heart scales
            // from 2 to 0.9 and fades in, and the zero-length rotation snaps it to its angle; at
            // 150–200 ms it settles to scale 1. At 400 ms it begins to rise 600 px over 800 ms,
            // fades out by 700 ms and grows to 3× by 1100 ms.
            set.play(scaleAni(heart, "scaleX", 2f, 0.9f, 100, 0)).
            with(scaleAni(heart, "scaleY", 2f, 0.9f, 100, 0)).
            with(rotationAni(heart, 0, 0, num[Random().nextInt(num.size)])).
            with(alphaAni(heart, 0f, 1f, 100, 0)).
            with(scaleAni(heart, "scaleX", 0.9f, 1f, 50, 150)).
            with(scaleAni(heart, "scaleY", 0.9f, 1f, 50, 150)).
            with(translationAni(heart, 0f, -600f, 800, 400)).
            with(alphaAni(heart, 1f, 0f, 300, 400)).
            with(scaleAni(heart, "scaleX", 1f, 3f, 700, 400)).
            with(scaleAni(heart, "scaleY", 1f, 3f, 700, 400))
            set.start()
            // The listener is attached after start, but the set ends about 1.2 s later, so
            // onAnimationEnd still reaches it.
            set.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    removeViewInLayout(heart) //移除当前view
                }
            })
        }
        return super.onTouchEvent(event)
    }

    /**
     * @param view :对象
     * @param propertyName :所要调用的的属性
     * @param from :起始值
     * @param to :结束值
     * @param time:时间
     * @param delayTime:延迟时间
     */
    fun scaleAni(view: View, propertyName: String, from: Float, to: Float, time: Long, delayTime: Long): ObjectAnimator {
        // Linear timing gives a constant rate of change; the start delay counts from when the
        // enclosing set starts.
        val animator = ObjectAnimator.ofFloat(view, propertyName, from, to)
        animator.interpolator = LinearInterpolator()
        animator.startDelay = delayTime
        animator.duration = time
        return animator
    }

    /**
     * 对 "translationY" 属性做动画
     * @param view :对象
     * @param from :起始值
     * @param to :结束值
     * @param time:时间
     * @param delayTime:延迟时间
     */
    fun translationAni(view: View, from: Float, to: Float, time: Long, delayTime: Long): ObjectAnimator {
        val animator = ObjectAnimator.ofFloat(view, "translationY", from, to)
        animator.interpolator = LinearInterpolator()
        animator.startDelay = delayTime
        animator.duration = time
        return animator
    }

    /**
     * Builds a linear animator on "alpha" that runs over time ms after delayTime ms, shaped like
     * scaleAni.
     */
    fun alphaAni(view: View, from: Float, to: Float, time: Long, delayTime: Long): ObjectAnimator {
        val animator = ObjectAnimator.ofFloat(view, "alpha", from, to)
        animator.interpolator = LinearInterpolator()
        animator.startDelay = delayTime
        animator.duration = time
        return animator
    }

    /**
     * Returns its input unchanged, so it times an animation the same way as a linear interpolator.
     */
    private object IdentityInterpolator : TimeInterpolator {
        override fun getInterpolation(input: Float): Float {
            return input
        }
    }

    /**
     * With a single value, ObjectAnimator starts from the view's current rotation; with time 0,
     * the view jumps straight to that angle.
     */
    fun rotationAni(view: View, time: Long, delayTime: Long, vararg values: Float): ObjectAnimator {
        val anim = ObjectAnimator.ofFloat(view, "rotation", *values)
        anim.duration = time
        anim.startDelay = delayTime
        anim.interpolator = IdentityInterpolator
        return anim
    }


}
