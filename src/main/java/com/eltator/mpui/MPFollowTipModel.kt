/*
 * Shows a bottom popup that invites the user to follow an author, at most once per author per day,
 * and animates its entrance, exit and follow-button states. Callers fill in the author and style
 * fields, then call displayTip. displayTip runs its guards, then either builds the view at once or
 * first fills the fields from an asynchronous request, and adds the view to a container. It
 * records today's date for the author and starts a 10 second auto-hide once the enter animation
 * ends. The close button, a downward fling, a tap on the tip and the timer all go through hideTip.
 * view, container and postRunnable are the shared state, and a non-null view is what blocks a
 * second tip.
 */
package com.eltator.mpui

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mptools.DateDisplayUtils
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.storage.StoreManager
import com.eltator.mpfoundation.R
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpui.mpTextView.MPTextView
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.pixplicity.sharp.OnSvgElementListener
import com.pixplicity.sharp.Sharp
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.ays
import com.umeng.apm.monitor.UserProfileCache
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.BitSet
import java.util.concurrent.Executor

/**
 * Holds the follow tip's settings, which are filled in before displayTip, plus the tip view
 * itself. At most one tip is shown per model, because displayTip returns early while view is
 * set.
 */
class MPFollowTipModel : ViewModel() {
    /**
     * Parent the tip was added to; hideTip removes the view from here, and the destroy observer
     * clears it together with view.
     */
    private var container: ViewGroup? = null
    /**
     * Per-author store: the key is the userId and the value is the "yyyyMMdd" string of the day
     * the tip was last shown for that author.
     */
    private val mmkvStore = StoreManager.getMMKVInstance("MPFollowTipModel")
    /**
     * Pending auto-hide, kept so the close paths, the follow button and the destroy observer can
     * remove it with removeCallbacks before it fires.
     */
    private var postRunnable: Runnable? = null

    companion object {
        const val TAG = "MPFollowTipModel"
    }

    /**
     * Also restored when the request fails (see the error handler), so a failed fetch does not
     * block later calls.
     */
    var canHandleRequest: Boolean = true
    var inited: Boolean = false
    var source: String = ""
    var view: View? = null
    var userId: String = ""
    var userName: String = ""
    var userDescription: String = ""
    var userFace: String = ""
    var userFacev: String = ""
    /**
     * Colour strings are passed to Color.parseColor only when non-empty; left empty, the layout's
     * own colours stay.
     */
    var viewBgColor: String = ""
    var titleTxtColor: String = ""
    var descriptionTxtColor: String = ""
    var followBgColor: String = ""
    var followTxtColor: String = ""
    var followTxt: String = "关注"
    var follow: Boolean = false

    var bottomMargin: Int = 0

    var playerProgression: Boolean = false

    var timeoutCallback: Boolean = false

    /**
     * Set when the model is created, so dump logs the milliseconds elapsed since then.
     */
    val timestamp: Long = System.currentTimeMillis()

    val flags: BitSet = BitSet()

    fun dump() {
        AppLog.c(TAG, "follow:$follow,timeout:${System.currentTimeMillis() - timestamp},playerProgression:$playerProgression,flags:$flags")
    }

    override fun onCleared() {
    }

    fun displayTip(activity: FragmentActivity, displayContainer: ViewGroup? = null, onClick: (() -> Unit)? = null) {
        // The flag is cleared once the checks below pass. This method sets it back to true only at the end
        // of tipDisplayAction, so repeat calls are dropped while a user-info fetch is pending.
        if (!canHandleRequest) return
        // view stays non-null until the posted removal in hideTip runs, so a tip that is still
        // playing its exit animation also blocks a new one.
        if (view != null) return

        if (TextUtils.isEmpty(userId)) {
            AppLog.c(TAG, "userid is empty")
            return
        }

        if (userId == AccountSpUtils.getInstance().i()) {
            AppLog.c(TAG, "userid == authorid")
            return
        }

        // 同一用户每天最多展示一次
        val value = mmkvStore.getString(userId, "")
        AppLog.c(TAG, "get $userId user's tag is $value")
        val nowFmt = DateDisplayUtils.formatMillis("yyyyMMdd", System.currentTimeMillis())
        // A matching string means the tip was already shown for this author today. An author that
        // was never stored gets the default value and passes.
        if (value == nowFmt) return
        // Cleared only after every early return above, so rejected calls leave it true.
        canHandleRequest = false

        val tipDisplayAction = tipDisplayAction@{
            val inflater = LayoutInflater.from(activity)

            // Falls back to the activity's content frame; if that is missing too, the action
            // returns before any view is created.
            container = displayContainer ?: kotlin.run {
                activity.window.decorView.findViewById<FrameLayout>(android.R.id.content) ?: return@tipDisplayAction
            }

            // attachToRoot is false so the container's layout params are applied; the view is
            // added later, only after it is fully set up.
            view = inflater.inflate(R.layout.follow_tip_popup_layout, container, false)

            val detector = GestureDetector(activity, object : GestureDetector.OnGestureListener {
                private val b: Int = 50
                private val c: Int = 200

                override fun onShowPress(event: MotionEvent?) {
                }

                // Returning false on the down event makes the touch listener return false, so the
                // view's own touch handling still runs and the tap listener below still fires.
                override fun onDown(event: MotionEvent?): Boolean {
                    return false
                }

                override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                    // Example of a closing fling: the finger moves from y=100 to y=180 with an x
                    // shift of 20 at 300 px/s. 80 > 50, 20 < 80 and 300 > 200, so the second
                    // branch hides the tip and consumes the event.
                    if (e1.y - e2.y > b && Math.abs(e1.x - e2.x) < e1.y - e2.y && Math.abs(velocityY) > c) {
                        // 上滑不关闭
                    } else if (e2.y - e1.y > b && Math.abs(e2.x - e1.x) < e2.y - e1.y && Math.abs(velocityY) > c) {
                        hideTip(activity)
                        GrowthEventTracker.a().a("follow_pop", "close", JSONObject().also {
                            it["type"] = source
                        }.toJSONString())
                        return true
                    }
                    return false
                }

                override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
                    return false
                }

                override fun onLongPress(event: MotionEvent?) {
                }

                override fun onSingleTapUp(event: MotionEvent?): Boolean {
                    return false
                }
            })

            // A consumed fling makes this listener return true on the up event, which keeps that
            // gesture from also counting as a tap.
            view?.setOnTouchListener { _, event -> detector.onTouchEvent(event) }

            view?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // A tap opens the author's column unless the tip is already shown from
                    // "other_column"; in both cases the tip then hides.
                    if (source != "other_column") {
                        val postcard = RouterWrapper.buildPostcard("meipian://user/column?author_id=${userId}")
                        postcard?.navigation()
                    }
                    hideTip(activity)
                }
            })

            val bg = view?.findViewById<ImageView>(R.id.follow_tip_popup_bg)
            if (bg != null) {
                val sharp = Sharp.loadAsset(activity.assets, "follow_tip_popup_bg.svg")
                sharp.setOnElementListener(object : OnSvgElementListener {
                    // Every SVG element is repainted with viewBgColor when it is set. The
                    // element value itself is returned unchanged in both branches.
                    override fun <T> onSvgElement(key: String?, value: T, bounds: RectF?, canvas: Canvas, rect: RectF?, paint: Paint?): T {
                        if (!TextUtils.isEmpty(viewBgColor)) {
                            paint?.color = Color.parseColor(viewBgColor)
                            return value
                        }
                        return value
                    }

                    override fun <T> onSvgElementDrawn(key: String?, value: T, canvas: Canvas, paint: Paint?) {
                    }

                    override fun onSvgStart(canvas: Canvas, rect: RectF?) {
                    }

                    override fun onSvgEnd(canvas: Canvas, rect: RectF?) {
                    }
                })
                sharp.into(bg)
            }

            // The close icon uses its SVG colours unchanged; only the background picks up
            // viewBgColor.
            val close = view?.findViewById<ImageView>(R.id.follow_tip_popup_close_bg)
            if (close != null) {
                val sharp = Sharp.loadAsset(activity.assets, "follow_tip_popup_close_bg.svg")
                sharp.into(close)
            }

            val title = view?.findViewById<TextView>(R.id.follow_tip_popup_title)
            if (title != null) {
                if (!TextUtils.isEmpty(titleTxtColor)) {
                    title.setTextColor(Color.parseColor(titleTxtColor))
                }
                title.text = userName
            }

            val desc = view?.findViewById<TextView>(R.id.follow_tip_popup_description)
            if (desc != null) {
                if (!TextUtils.isEmpty(descriptionTxtColor)) {
                    desc.setTextColor(Color.parseColor(descriptionTxtColor))
                }
                desc.text = userDescription
                // An empty description is hidden rather than left as a blank line.
                desc.visibility = if (TextUtils.isEmpty(userDescription)) View.GONE else View.VISIBLE
            }

            val face = view?.findViewById<MPDraweeView>(R.id.follow_tip_popup_face)
            // userFace and userFacev come either from the caller or from the fetch handler, which
            // sets them before this action runs.
            face?.setImageUrl(userFace)
            val faceV = view?.findViewById<MPDraweeView>(R.id.follow_tip_popup_face_v)
            faceV?.setImageUrl(userFacev)

            val follow = view?.findViewById<MPTextView>(R.id.follow_tip_popup_follow)
            if (follow != null) {
                if (!TextUtils.isEmpty(followBgColor)) {
                    // Only a GradientDrawable background is recoloured; any other background type
                    // keeps its colour.
                    val drawable: Drawable? = follow.background
                    if (drawable is GradientDrawable) {
                        drawable.setColor(Color.parseColor(followBgColor))
                    }
                }
                if (!TextUtils.isEmpty(followTxtColor)) {
                    follow.setTextColor(Color.parseColor(followTxtColor))
                }
                // Blank text keeps whatever the layout defines instead of the default "关注".
                if (!TextUtils.isEmpty(followTxt)) {
                    follow.text = followTxt
                }
                follow.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        onClick?.invoke()
                        // The follow button does not hide the tip. It only cancels the auto-hide,
                        // so the tip then stays until some other path hides it, such as the 800 ms
                        // delayed hide in followEndAnimation.
                        if (postRunnable != null) {
                            view?.removeCallbacks(postRunnable)
                            postRunnable = null
                        }
                    }
                })
            }

            // Same effect as a downward fling: hide, plus the same "close" event carrying the
            // source.
            view?.findViewById<View>(R.id.follow_tip_popup_close)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    hideTip(activity)
                    GrowthEventTracker.a().a("follow_pop", "close", JSONObject().also {
                        it["type"] = source
                    }.toJSONString())
                }
            })

            GrowthEventTracker.a().a("follow_pop", "show", JSONObject().also {
                it["type"] = source
            }.toJSONString())

            // Added only after all listeners and content are set, so the view never shows half
            // configured.
            container?.addView(view)
            val shownView = view
            // On destroy the model drops the view, the timer and the container. If the model
            // outlives this activity, it then neither keeps the destroyed view nor has later
            // displayTip calls blocked by the view check.
            activity.lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        owner.lifecycle.removeObserver(this)
                        // Clears only if this same view is still current; a tip built later keeps
                        // its own state.
                        if (view === shownView) {
                            shownView?.removeCallbacks(postRunnable)
                            postRunnable = null
                            view = null
                            container = null
                        }
                    }
                }
            })

            // Recomputed here because this action can run after the asynchronous fetch, and the
            // stored day should be the day of display.
            val nowFmt = DateDisplayUtils.formatMillis("yyyyMMdd", System.currentTimeMillis())
            mmkvStore.putString(userId, nowFmt).apply()
            AppLog.c(TAG, "put $userId user's tag is $nowFmt")

            view?.let {
                val animation = AnimationUtils.loadAnimation(activity, R.anim.bottom_dialog_enter_anim)
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(p0: Animation?) {
                    }

                    // The 10000 ms timer starts only once the enter animation has finished, so it
                    // counts from the moment the tip is fully in place.
                    override fun onAnimationEnd(p0: Animation?) {
                        postRunnable = Runnable {
                            hideTip(activity)
                        }
                        view?.postDelayed(postRunnable, 10 * 1000)
                    }

                    override fun onAnimationStart(p0: Animation?) {
                    }
                })
                it.startAnimation(animation)
            }
            // Reached only after the view is added; an early return at the container lookup skips
            // this.
            canHandleRequest = true
        }

        // Only "other_column" with a known name skips the request; every other case fetches the
        // author's data before building the tip.
        if (source == "other_column" && !TextUtils.isEmpty(userName)) {
            AppLog.c(TAG, "$userId name is not empty so build tip")
            tipDisplayAction.invoke()
        } else {
            AppLog.c(TAG, "$userId name is empty so get from user/info")
            val userService = MPApplication.current().appComponent().api().a(ays::class.java)
            val sb = JSONObject()
            sb["author_id"] = userId
            sb["not_column_visit"] = 1

            // The request runs on the application executor and its results arrive on the main
            // thread, which the view work in tipDisplayAction needs. The four lambdas are the
            // next, error, complete and subscribe handlers.
            userService.b(sb)
                    .subscribeOn(Schedulers.from(MPApplication.current().executor() as Executor))
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(ApiResultTransformer(false))
                    .subscribe(
                            {
                                userName = it.a("nickname", true)

                                follow = it.getBooleanValue("followed")

                                // memo_name wins when present and non-empty; otherwise nickname,
                                // or an empty string when that is null too.
                                userName = if (it.containsKey("memo_name") && !TextUtils.isEmpty(it.getString("memo_name"))) {
                                    it.getString("memo_name")
                                } else {
                                    it.getString("nickname") ?: ""
                                }

                                var description = it.a("qualification", true, null as JSONObject?).a("description", true)

                                val signature = it.a("signature", true)

                                // Fallback order for the description: signature if it has text,
                                // else the works count with "作品", e.g. works_count 12 gives
                                // "12作品", and 0 gives an empty string.
                                if (description.isNullOrBlank()) {
                                    description = if (!signature.isNullOrBlank()) {
                                        signature
                                    } else {
                                        if (it.getIntValue("works_count") != 0) {
                                            it.getIntValue("works_count").toString() + "作品"
                                        } else {
                                            ""
                                        }
                                    }
                                }

                                userDescription = description
                                userFace = it.getString("head_img_url") ?: ""
                                userFacev = it.getString("bedge_img_url") ?: ""

                                // Runs after all fields are assigned, because the action reads
                                // userName, userDescription, userFace and userFacev when it builds
                                // the view.
                                tipDisplayAction.invoke()

                                val params2 = JSONObject()
                                params2["head_img_url"] = it.a("head_img_url", true)
                                params2["nickname"] = it.a("nickname", true)
                                params2["bedge_img_url"] = it.a("bedge_img_url", true)
                                params2["memo_name"] = it.a("memo_name", true)

                                UserProfileCache.a(userId, params2)
                            },
                            {
                                AppLog.c(TAG, "get user/info failed: $it")
                                // Without this reset, every later displayTip call would return at
                                // the first check.
                                canHandleRequest = true
                            },
                            {
                            },
                            {
                            }
                    )
        }
    }

    fun hideTip(activity: FragmentActivity) {
        // Does nothing when no tip is shown. The timer is removed first so it cannot start a
        // second exit animation afterwards.
        view?.let {
            if (postRunnable != null) {
                view?.removeCallbacks(postRunnable)
                postRunnable = null
            }

            view?.let {
                val animation = AnimationUtils.loadAnimation(activity, R.anim.bottom_dialog_exit_anim)
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(p0: Animation?) {
                    }

                    // Removal is posted instead of done inside the animation callback. view is
                    // cleared only then, so a new tip cannot be created while the old one is still
                    // leaving.
                    override fun onAnimationEnd(p0: Animation?) {
                        container?.post {
                            container?.removeView(view)
                            view = null
                        }
                    }

                    override fun onAnimationStart(p0: Animation?) {
                    }
                })
                it.startAnimation(animation)
            }
        }
    }

    fun followStartAnimation(activity: FragmentActivity) {
        view?.let {
            // Plays a circle animation and blanks and disables the follow button, so it cannot be
            // tapped again while the animation runs.
            val animation = AnimationUtils.loadAnimation(activity, R.anim.follow_btn_animation)
            val followAnimationIv = view?.findViewById<View>(R.id.follow_circle_animation_iv) as ImageView?
            followAnimationIv?.let {
                it.visibility = View.VISIBLE
                it.clearAnimation();
                it.startAnimation(animation)
            }
            view?.findViewById<MPTextView>(R.id.follow_tip_popup_follow)?.let {
                it.text = ""
                it.isEnabled = false
            }
        }
    }

    fun followEndAnimation(activity: FragmentActivity) {
        view?.let {
            view?.findViewById<ImageView>(R.id.follow_circle_animation_iv)?.let {
                it.clearAnimation()
                it.visibility = View.GONE
            }
            view?.findViewById<MPTextView>(R.id.follow_tip_popup_follow)?.let {
                // Switches the button to the grey "已关注" state; refresh applies the new solid
                // colour.
                it.text = "已关注"
                it.setTextColor(Color.parseColor("#9B9B9B"))
                it.setNormalSolidColor(Color.parseColor("#F1F2F6")).refresh()
            }
            // Hides 800 ms later, but only if a tip is still present and the activity is not
            // finishing by then.
            it.postDelayed({
                view?.let {
                    if (activity != null && !activity.isFinishing) {
                        hideTip(activity)
                    }
                }
            }, 800)
        }
    }
}
