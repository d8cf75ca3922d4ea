/*
 * Shows a reward popup after a credit task, made of a Lottie animation, a caption and an
 * earned-credits line inside one of five coloured bottom bars. The fragment reads "type", "credit"
 * and "taskname" from its arguments. onCreateDialog inflates the layout and binds every view field
 * through initView. onCreateView runs after that and uses the type to pick the animation file,
 * caption, colour and visible bar, then fills in the credit text, starts the animation and slides
 * the visible bar in. When the animation ends, the dialog dismisses itself.
 */
package com.eltator.ivwen.thirdparty

import android.animation.Animator
import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.airbnb.lottie.LottieAnimationView
import com.eltator.mpfoundation.R
import com.eltator.mpfoundation.utils.CreditTaskManager
import com.eltator.mpui.widget.StrokeTextView

class CreditDialog : DialogFragment() {
    /**
     * Task type codes that callers pass as the "type" argument. All the values are distinct, so
     * each code selects at most one branch in onCreateView. They are vars, so reassigning one
     * changes which argument value matches it.
     */
    companion object {

        var READ_ARTICLE_CONTENT = 1

        var READ_VIDEO = 2

        var PARISE_ARTICLE_CONTENT = 4

        var PARISE_VIDEO = 6

        var SHARE_ARTICLE_CONTENT = 7

        var SHARE_VIDEO = 9

        var REGISTER_TASK = 10

        var UPDATE_USER_INFO = 11

        var BIND_CONTACT = 12

        var BIND_WX = 19

        var BUY_MEIPIAN_BOOK = 13

        var FOLLOW_TASK = 14

        var CREATE_ARTICLE_CONTENT = 15

        var CREATE_VIDEO_CONTENT = 20

        var COMMENT_ARTICLE = 16

        var COMMENT_VIDEO = 17

        var OPEN_CONTACT = 18

        var OPEN_PUSH = 22

        var CLICK_PUSH = 23

    }

    /**
     * Plays the animation chosen for the type; when it ends, the dialog is dismissed.
     */
    lateinit var animation_credit_view: LottieAnimationView

    /**
     * Caption labels, one for each coloured bar. onCreateView writes the same caption into all
     * five, and only the visible bar shows it.
     */
    lateinit var topTvBlue: StrokeTextView
    lateinit var topTvGreen: StrokeTextView
    lateinit var topTvOrange: StrokeTextView
    lateinit var topTvYellow: StrokeTextView
    lateinit var topTvWhite: TextView

    /**
     * Earned-credits labels, each paired with the caption of the same colour. All of them get the
     * same formatted text.
     */
    lateinit var bottomTvBlue: StrokeTextView
    lateinit var bottomTvGreen: StrokeTextView
    lateinit var bottomTvOrange: StrokeTextView
    lateinit var bottomTvYellow: StrokeTextView
    lateinit var bottomTvWhite: TextView

    /**
     * Bottom bars. For every known type except the two praise types, onCreateView leaves exactly
     * one bar visible; for the praise types it leaves none.
     */
    lateinit var layoutBlue: LinearLayout
    lateinit var layoutGreen: LinearLayout
    lateinit var layoutOrange: LinearLayout
    lateinit var layoutYellow: LinearLayout
    lateinit var layoutWhite: LinearLayout

    /**
     * A stand-alone credits line that replaces the bars for PARISE_VIDEO and
     * PARISE_ARTICLE_CONTENT. Its text colour is set for every type.
     */
    lateinit var specailTv: TextView

    /**
     * Host activity, captured in onCreateDialog.
     */
    var mContext: Activity? = null

    /**
     * Does the per-type setup rather than inflating a view. Every lateinit field it touches was
     * bound by initView from onCreateDialog, which DialogFragment calls before this method, so
     * binding them any later would break these accesses.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // If there is no arguments bundle, all three values are null. getInt also returns 0 for a
        // missing key, and neither null nor 0 matches any type code.
        val type = arguments?.getInt("type")
        val credit = arguments?.getInt("credit")
        val taskName = arguments?.getString("taskname")

        // Default colour for the credits line, kept unless a branch below overrides it.
        // taskNameStr stays empty for the two praise types, which have no caption.
        var colorStr = "#2F92FF"
        var taskNameStr = ""

        var animationLottieFile: String = ""
        // Each branch picks a Lottie asset name and a caption, and sometimes a colour. For
        // example, BIND_WX (19) gives bindwx.json and colour #0ABC64.
        if (type == BIND_CONTACT) {
            animationLottieFile = "bindphone_guide.json"
            taskNameStr = "绑定手机号成功"
        } else if (type == COMMENT_ARTICLE) {
            animationLottieFile = "comment.json"
            taskNameStr = "评论成功"
        } else if (type == COMMENT_VIDEO) {
            animationLottieFile = "comment.json"
            taskNameStr = "评论成功"
        } else if (type == REGISTER_TASK) {
            animationLottieFile = "login_success.json"
            taskNameStr = "登录成功"
        } else if (type == OPEN_CONTACT) {
            animationLottieFile = "sysc_contact.json"
            taskNameStr = "同步通讯录成功"
        } else if (type == SHARE_VIDEO) {
            animationLottieFile = "forward.json"
            taskNameStr = "分享完成"
        } else if (type == SHARE_ARTICLE_CONTENT) {
            animationLottieFile = "forward.json"
            taskNameStr = "分享完成"
        } else if (type == CREATE_ARTICLE_CONTENT) {
            animationLottieFile = "create_article.json"
            taskNameStr = "完成每日创作"
        } else if (type == UPDATE_USER_INFO) {
            animationLottieFile = "update_user.json"
            taskNameStr = "完善个人资料"
        } else if (type == READ_ARTICLE_CONTENT) {
            animationLottieFile = "read.json"
            taskNameStr = "每日阅读"
        } else if (type == FOLLOW_TASK) {
            animationLottieFile = "attendance.json"
            taskNameStr = "关注成功"
        } else if (type == BIND_WX) {
            animationLottieFile = "bindwx.json"
            colorStr = "#0ABC64"
            taskNameStr = "绑定微信成功"
        } else if (type == BUY_MEIPIAN_BOOK) {
            animationLottieFile = "buy.json"
            colorStr = "#FF6C18"
            taskNameStr = "购买成功"
        } else if (type == OPEN_PUSH) {
            animationLottieFile = "open_push.json"
            colorStr = "#FFC20A"
            taskNameStr = "开启通知"
        } else if (type == CLICK_PUSH) {
            animationLottieFile = "response.json"
            colorStr = "#FFC20A"
            taskNameStr = "积极响应"
        } else if (type == CREATE_VIDEO_CONTENT) {
            animationLottieFile = "create_video.json"
            colorStr = "#FFFFFF"
            taskNameStr = "完成每日创作"
        } else if (type == READ_VIDEO) {
            animationLottieFile = "video_read.json"
            colorStr = "#FFFFFF"
            taskNameStr = "每日播放"
        } else if (type == PARISE_VIDEO) {
            animationLottieFile = "video_parise.json"
            colorStr = "#FFFFFF"
        } else if (type == PARISE_ARTICLE_CONTENT) {
            animationLottieFile = "article_parise.json"
            colorStr = "#FF8200"
        }

        // The caption goes into every bar's label, so whichever bar the visibility step shows
        // already has it.
        topTvBlue.text = taskNameStr
        topTvGreen.text = taskNameStr
        topTvYellow.text = taskNameStr
        topTvOrange.text = taskNameStr
        topTvWhite.text = taskNameStr

        // parseColor takes the #RRGGBB strings set above. Only specailTv uses this colour.
        specailTv.setTextColor(Color.parseColor(colorStr))

        // Praise types show only the stand-alone line. Every other type hides that line and shows
        // one bar: green for BIND_WX, orange for BUY_MEIPIAN_BOOK, yellow for OPEN_PUSH and
        // CLICK_PUSH, white for CREATE_VIDEO_CONTENT and READ_VIDEO, and blue for the listed rest.
        // A type that matches none of these leaves the bars as the layout declares them.
        if (type == PARISE_VIDEO || type == PARISE_ARTICLE_CONTENT)
        {
            specailTv.visibility = View.VISIBLE
            layoutBlue.visibility = View.GONE
            layoutGreen.visibility = View.GONE
            layoutOrange.visibility = View.GONE
            layoutYellow.visibility = View.GONE
            layoutWhite.visibility = View.GONE
        } else {
            specailTv.visibility = View.GONE
            when (type) {
                BIND_WX
                -> {
                    layoutBlue.visibility = View.GONE
                    layoutGreen.visibility = View.VISIBLE
                    layoutOrange.visibility = View.GONE
                    layoutYellow.visibility = View.GONE
                    layoutWhite.visibility = View.GONE
                }
                OPEN_PUSH
                -> {
                    layoutBlue.visibility = View.GONE
                    layoutGreen.visibility = View.GONE
                    layoutOrange.visibility = View.GONE
                    layoutYellow.visibility = View.VISIBLE
                    layoutWhite.visibility = View.GONE
                }
                CLICK_PUSH
                -> {
                    layoutBlue.visibility = View.GONE
                    layoutGreen.visibility = View.GONE
                    layoutOrange.visibility = View.GONE
                    layoutYellow.visibility = View.VISIBLE
                    layoutWhite.visibility = View.GONE
                }
                BUY_MEIPIAN_BOOK
                -> {
                    layoutBlue.visibility = View.GONE
                    layoutGreen.visibility = View.GONE
                    layoutOrange.visibility = View.VISIBLE
                    layoutYellow.visibility = View.GONE
                    layoutWhite.visibility = View.GONE
                }
                CREATE_VIDEO_CONTENT -> {
                    layoutBlue.visibility = View.GONE
                    layoutGreen.visibility = View.GONE
                    layoutOrange.visibility = View.GONE
                    layoutYellow.visibility = View.GONE
                    layoutWhite.visibility = View.VISIBLE
                }
                READ_VIDEO -> {
                    layoutBlue.visibility = View.GONE
                    layoutGreen.visibility = View.GONE
                    layoutOrange.visibility = View.GONE
                    layoutYellow.visibility = View.GONE
                    layoutWhite.visibility = View.VISIBLE
                }
                BIND_CONTACT,
                COMMENT_ARTICLE,
                COMMENT_VIDEO,
                REGISTER_TASK,
                OPEN_CONTACT,
                SHARE_VIDEO,
                SHARE_ARTICLE_CONTENT,
                CREATE_ARTICLE_CONTENT,
                UPDATE_USER_INFO,
                READ_ARTICLE_CONTENT,
                FOLLOW_TASK
                -> {
                    layoutBlue.visibility = View.VISIBLE
                    layoutGreen.visibility = View.GONE
                    layoutOrange.visibility = View.GONE
                    layoutYellow.visibility = View.GONE
                    layoutWhite.visibility = View.GONE
                }
            }
        }

        // A non-zero credit is shown as given; for example, credit 5 is formatted through
        // credit_earn_num into all six credit views. A missing bundle gives null, which also takes
        // this branch. A credit of 0, which is also what a missing key gives, falls back to the
        // task looked up by taskName.
        if (credit != 0) {
            var xiaohao = resources.getString(R.string.credit_earn_num, credit)
            bottomTvBlue.text = String.format(xiaohao)
            xiaohao = resources.getString(R.string.credit_earn_num, credit)
            bottomTvWhite.text = String.format(xiaohao)
            xiaohao = resources.getString(R.string.credit_earn_num, credit)
            bottomTvGreen.text = String.format(xiaohao)
            xiaohao = resources.getString(R.string.credit_earn_num, credit)
            bottomTvOrange.text = String.format(xiaohao)
            xiaohao = resources.getString(R.string.credit_earn_num, credit)
            bottomTvYellow.text = String.format(xiaohao)
            xiaohao = resources.getString(R.string.credit_earn_num, credit)
            specailTv.text = String.format(xiaohao)
        } else {
            // If no task matches taskName, the credit views keep the text from the layout.
            val task = CreditTaskManager.getInstance().findTask(taskName)
            if (task != null) {
                var xiaohao = resources.getString(R.string.credit_earn_num, task.credits)
                bottomTvBlue.text = String.format(xiaohao)
                xiaohao = resources.getString(R.string.credit_earn_num, task.credits)
                bottomTvWhite.text = String.format(xiaohao)
                xiaohao = resources.getString(R.string.credit_earn_num, task.credits)
                bottomTvGreen.text = String.format(xiaohao)
                xiaohao = resources.getString(R.string.credit_earn_num, task.credits)
                bottomTvOrange.text = String.format(xiaohao)
                xiaohao = resources.getString(R.string.credit_earn_num, task.credits)
                bottomTvYellow.text = String.format(xiaohao)
                xiaohao = resources.getString(R.string.credit_earn_num, task.credits)
                specailTv.text = String.format(xiaohao)
            }
        }

        // Colour 0 is fully transparent, the same background that onCreateDialog already sets.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))

        // The asset name is resolved from the app's assets, and any images the animation refers to
        // are looked up under the images folder.
        animation_credit_view.setAnimation(animationLottieFile)
        animation_credit_view.setImageAssetsFolder("images")
        animation_credit_view.playAnimation()

        // This must run after the visibility step, because it chooses the bar to animate by its
        // current visibility.
        startTranslation()

        // The listener is added after playAnimation; the end event comes later, so it is still
        // caught. Dismissal allows state loss so that it can run even after the host has saved its
        // state, and any exception it throws is ignored.
        animation_credit_view.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {

            }

            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                try {
                    dismissAllowingStateLoss()
                } catch (e: Exception) {
                }
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

        })
        // The visible UI is the dialog's content view set in onCreateDialog, so nothing more is
        // inflated here.
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * setStyle has to be called here, before the dialog is created. Style 0 is
     * DialogFragment.STYLE_NORMAL.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(0, R.style.dialog_fragment_style)
    }

    /**
     * Builds a plain dialog with no title around credit_layout and binds the view fields before
     * returning it, which onCreateView depends on.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        mContext = activity
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = LayoutInflater.from(activity).inflate(R.layout.credit_layout, null)
        dialog.setContentView(view)
        // Touches outside the dialog do not close it; the end of the animation closes it instead.
        dialog.setCanceledOnTouchOutside(false)
        dialog.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val params = it.attributes

            params.gravity = Gravity.CENTER
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // A zero dim amount keeps the screen behind fully visible. WRAP_CONTENT and CENTER
            // size the window to the layout and centre it.
            params.dimAmount = 0f

            it.attributes = params
        }
        initView(view)
        return dialog
    }

    /**
     * Looks up each view field by id in the inflated credit_layout. Because this runs from
     * onCreateDialog, all the fields are set before onCreateView reads them.
     */
    private fun initView(view: View) {

        animation_credit_view = view.findViewById(R.id.animation_credit_view)
        layoutBlue = view.findViewById(R.id.credit_dialog_bottom_layout_blue)
        layoutGreen = view.findViewById(R.id.credit_dialog_bottom_layout_green)
        layoutOrange = view.findViewById(R.id.credit_dialog_bottom_layout_orange)
        layoutYellow = view.findViewById(R.id.credit_dialog_bottom_layout_yellow)
        layoutWhite = view.findViewById(R.id.credit_dialog_bottom_layout_white)

        topTvBlue = view.findViewById(R.id.credit_dialog_taskname_tv_blue)
        topTvGreen = view.findViewById(R.id.credit_dialog_taskname_tv_green)
        topTvOrange = view.findViewById(R.id.credit_dialog_taskname_tv_orange)
        topTvYellow = view.findViewById(R.id.credit_dialog_taskname_tv_yellow)
        topTvWhite = view.findViewById(R.id.credit_dialog_taskname_tv_white)

        bottomTvBlue = view.findViewById(R.id.credit_dialog_credit_tv_blue)
        bottomTvGreen = view.findViewById(R.id.credit_dialog_credit_tv_green)
        bottomTvOrange = view.findViewById(R.id.credit_dialog_credit_tv_orange)
        bottomTvYellow = view.findViewById(R.id.credit_dialog_credit_tv_yellow)
        bottomTvWhite = view.findViewById(R.id.credit_dialog_credit_tv_white)

        specailTv = view.findViewById(R.id.credit_dialog_credit_tv1)
    }

    // Slides in whichever bottom layout is currently visible
    private fun startTranslation() {
        // Checks the bars in the order blue, white, green, orange, yellow and animates only the
        // first visible one. When all are hidden, as for the praise types, nothing moves, and
        // specailTv is never animated.
        if (layoutBlue.visibility == View.VISIBLE) {
            translateView(layoutBlue)
        } else if (layoutWhite.visibility == View.VISIBLE) {
            translateView(layoutWhite)
        } else if (layoutGreen.visibility == View.VISIBLE) {
            translateView(layoutGreen)
        } else if (layoutOrange.visibility == View.VISIBLE) {
            translateView(layoutOrange)
        } else if (layoutYellow.visibility == View.VISIBLE) {
            translateView(layoutYellow)
        }
    }

    /**
     * Slides the bar from 40 px below its place up to its place in 100 ms. This constructor takes
     * absolute pixel offsets in the order fromX, toX, fromY, toY.
     */
    private fun translateView(layout: LinearLayout) {
        val animation = TranslateAnimation(0f, 0f,
                40f, 0f)

        animation.duration = 100

        layout.startAnimation(animation)
    }

    /**
     * Only defers to the base class; this method releases no view fields.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
