/*
 * Shows and hides an overlay with three action views over background views, and passes taps on the
 * actions to an OnClickActionListener. The view starts GONE. onShow makes it visible and starts
 * staggered entrance animations. onDismiss runs the reverse animations and sets the view GONE when
 * the close button's animation set ends. A tap on an action calls the matching listener method and
 * then dismisses after 300 ms, while a tap on close or background dismisses at once. iconMarkNew
 * appears after the entrance only while the value GlobalKvStore.a.b returns for
 * short_content_mark_new is below 3, and clicks on actions 1 and 3 pass that value plus one to
 * GlobalKvStore.a.a.
 */
package com.eltator.ivwen.home.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mptools.ScreenUtils
import com.eltator.mpfoundation.utils.ClickUtils
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.GlobalKvStore
import com.umeng.apm.monitor.ViewAnimatorFactory

class TopicBottomCreateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {
    private lateinit var vClose: ImageView
    private lateinit var vBackground: View
    private lateinit var vContentBackground: View
    private lateinit var mainTabAction1Img: ImageView
    private lateinit var mainTabAction1: TextView
    private lateinit var mainTabAction2Img: ImageView
    private lateinit var mainTabAction2: TextView
    private lateinit var iconMarkNew: ImageView
    private lateinit var vAction1: View
    private lateinit var vAction2: View
    private lateinit var vAction3: View

    init {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.home_bottom_create_view_ui, this, true)

        vClose = view.findViewById(R.id.v_close)
        vBackground = view.findViewById(R.id.v_background)
        vContentBackground = view.findViewById(R.id.v_content_background)
        mainTabAction1Img = view.findViewById(R.id.main_tab_action1_img)
        mainTabAction1 = view.findViewById(R.id.main_tab_action1)
        mainTabAction2Img = view.findViewById(R.id.main_tab_action2_img)
        mainTabAction2 = view.findViewById(R.id.main_tab_action2)
        iconMarkNew = view.findViewById(R.id.icon_mark_new)
        vAction1 = view.findViewById(R.id.v_action1)
        vAction2 = view.findViewById(R.id.v_action2)
        vAction3 = view.findViewById(R.id.v_action3)

        vClose.setOnClickListener(this)
        vBackground.setOnClickListener(this)
        // The three action views get this listener wrapped by ClickUtils.disableReclick, while
        // close and background get it directly.
        vAction1.setOnClickListener(ClickUtils.disableReclick(this))
        vAction2.setOnClickListener(ClickUtils.disableReclick(this))
        vAction3.setOnClickListener(ClickUtils.disableReclick(this))

        // Starting GONE means onDismiss returns early until onShow has run.
        visibility = View.GONE
    }

    /**
     * Null until setOnClickActionListener is called; with no listener, action taps still schedule
     * the dismiss.
     */
    private var onClickActionListener: OnClickActionListener? = null

    public fun setOnClickActionListener(onClickActionListener: OnClickActionListener?) {
        this.onClickActionListener = onClickActionListener
    }

    /**
     * Action 1 runs setMarkTimes after its dispatch, so both the dispatch-scheduled dismiss and
     * the key updates happen for it.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.v_action1 -> {
                onClickAddDispatch(1)
                setMarkTimes()
            }
            R.id.v_action2 -> {
                onClickAddDispatch(2)
            }

            R.id.v_close, R.id.v_background -> {
                onDismiss()
            }
            R.id.v_action3 -> {
                onClickAddDispatch(3)
            }
        }
    }

    /**
     * 记录点击，更新“新”标记的时间与次数
     */
    fun setMarkTimes() {
        GrowthEventTracker.a().a(
            "topic_detail",
            "join_topic_ss_tips_click"
        )
        // The time passed is one day ahead: 24 * 60 * 60 * 1000 = 86,400,000 ms added to the
        // current time.
        val currentTimeMillis = System.currentTimeMillis()
        GlobalKvStore.a.b(
            "short_content_mark_new_time",
            currentTimeMillis + 24 * 60 * 60 * 1000
        )
        // Action 3 does the same plus-one in onClickAddDispatch, so either click moves this value
        // toward the limit of 3 checked in onShow.
        GlobalKvStore.a.a(
            "short_content_mark_new",
            GlobalKvStore.a.b("short_content_mark_new", 0) + 1
        )
    }

    /**
     * add action click dispatch
     */
    private fun onClickAddDispatch(actionType: Int) {
        // An actionType other than 1 to 3 calls no listener but still reaches the delayed dismiss
        // below.
        when (actionType) {
            1 -> {
                onClickActionListener?.let {
                    onClickActionListener!!.onClickAddAction1()
                }
            }
            2 -> {
                onClickActionListener?.let {
                    onClickActionListener!!.onClickAddAction2()
                }
            }
            3 -> {
                val times = GlobalKvStore.a.b("short_content_mark_new", 0)
                GlobalKvStore.a.a("short_content_mark_new", times + 1)
                onClickActionListener?.let {
                    onClickActionListener!!.onClickAddAction3()
                }
            }
        }

        // Runs on the view's message queue after 300 ms. If the view is already GONE by then,
        // onDismiss does nothing.
        postDelayed({
            onDismiss()
        }, 300)
    }

    interface OnClickActionListener {
        fun onClickAddAction1()
        fun onClickAddAction2()
        fun onClickAddAction3()
    }

    /**
     * One shared helper builds the animators for both onShow and onDismiss.
     */
    private val mpAnimate = ViewAnimatorFactory()

    fun onDismiss() {
        // GONE is set only when the close animation set ends, so a second call during that
        // animation starts the exit animations again.
        if (visibility == View.GONE) return
        val vCloseAnim = AnimatorSet()
        vCloseAnim.play(mpAnimate.a(vClose, 200, 0, 0.0f, -45.0f))
            .with(mpAnimate.b(vClose, 1.0f, 0.0f, 100, 0))
        vCloseAnim.start()
        // The listener is added after start(), which still works because onAnimationEnd fires
        // later on the same thread.
        vCloseAnim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                visibility = View.GONE
            }
        })
        // The pixel value from dpToPx for 100 is the far endpoint for the action views: dismiss
        // passes 0 to centerY, and onShow passes centerY to 0.
        val centerY = ScreenUtils.dpToPx(100f, context).toFloat()
        AppLog.c("TopicBottomCreateView", "centerY:dismiss:$centerY")
        val vActionAnim1 = AnimatorSet()
        vActionAnim1.play(mpAnimate.a(vAction1, 0.0f, centerY, 200, 0).apply {
            interpolator = DecelerateInterpolator(1.0f)
        }).with(mpAnimate.b(vAction1, 1.0f, 0.0f, 120, 0))
        vActionAnim1.start()
        val vActionAnim2 = AnimatorSet()
        vActionAnim2.play(mpAnimate.a(vAction2, 0.0f, centerY, 200, 0).apply {
            interpolator = DecelerateInterpolator(1.0f)
        }).with(mpAnimate.b(vAction2, 1.0f, 0.0f, 120, 0))
        vActionAnim2.start()
        val vActionAnim3 = AnimatorSet()
        vActionAnim3.play(mpAnimate.a(vAction3, 0.0f, centerY, 200, 0).apply {
            interpolator = DecelerateInterpolator(1.0f)
        }).with(mpAnimate.b(vAction3, 1.0f, 0.0f, 120, 0))
        vActionAnim3.start()
        // The mark is hidden at once rather than animated, so it is gone before the action views
        // finish their exit.
        if (iconMarkNew.visibility == View.VISIBLE) {
            iconMarkNew.visibility = View.GONE
        }

        val vBackgroundAnim1 = AnimatorSet()
        vBackgroundAnim1.play(mpAnimate.b(vBackground, 1.0f, 0.0f, 200, 0))
        vBackgroundAnim1.start()
        val vBackgroundAnim2 = AnimatorSet()
        vBackgroundAnim2.play(mpAnimate.b(vContentBackground, 1.0f, 0.0f, 200, 0))
        vBackgroundAnim2.start()
    }

    fun onShow() {
        // The view is made visible before any animation starts, so the entrance runs on a shown
        // view.
        visibility = View.VISIBLE
        val vCloseAnim = AnimatorSet()
        vCloseAnim.play(mpAnimate.a(vClose, 200, 0, -45.0f, 0.0f))
            .with(mpAnimate.b(vClose, 0.0f, 1.0f, 100, 0))
        vCloseAnim.start()

        var centerY = ScreenUtils.dpToPx(100f, context).toFloat()
        AppLog.c("TopicBottomCreateView", "centerY:show:$centerY")
        val vActionAnim1 = AnimatorSet()
        // Entrance start delays are 0, 50 and 80 ms for actions 1 to 3, which staggers them.
        // OvershootInterpolator(1.5f) lets each action pass its end value and settle back.
        vActionAnim1.play(mpAnimate.a(vAction1, centerY, 0.0f, 250, 0).apply {
            interpolator = OvershootInterpolator(1.5f)
        }).with(mpAnimate.b(vAction1, 0.0f, 1.0f, 120, 0))
        vActionAnim1.start()
        val vActionAnim2 = AnimatorSet()
        vActionAnim2.play(mpAnimate.a(vAction2, centerY, 0.0f, 250, 0).apply {
            startDelay = 50
            interpolator = OvershootInterpolator(1.5f)
        }).with(mpAnimate.b(vAction2, 0.0f, 1.0f, 120, 0))
        vActionAnim2.start()
        val vActionAnim3 = AnimatorSet()
        // The listener sits on the set with the longest delay, so the mark check runs after the
        // last action has settled. For example, a value of 2 shows the mark, and 3 or more keeps
        // it hidden.
        vActionAnim3.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                if (GlobalKvStore.a.b("short_content_mark_new", 0) < 3) {
                    iconMarkNew.visibility = View.VISIBLE
                }
            }
        })
        vActionAnim3.play(mpAnimate.a(vAction3, centerY, 0.0f, 250, 0).apply {
            startDelay = 80
            interpolator = OvershootInterpolator(1.5f)
        }).with(mpAnimate.b(vAction3, 0.0f, 1.0f, 120, 0))
        vActionAnim3.start()

        val vBackgroundAnim1 = AnimatorSet()
        // Backgrounds fade in with a duration argument of 100, against 200 in onDismiss.
        vBackgroundAnim1.play(mpAnimate.b(vBackground, 0.0f, 1.0f, 100, 0))
        vBackgroundAnim1.start()
        val vBackgroundAnim2 = AnimatorSet()
        vBackgroundAnim2.play(mpAnimate.b(vContentBackground, 0.0f, 1.0f, 100, 0))
        vBackgroundAnim2.start()
    }
}
