/*
 * Drives the following-live feed card: it builds an MPLayout from the card layout, runs an
 * optional init lambda on itself, and forwards model updates and host lifecycle callbacks to that
 * layout. trackUmengDataOf walks the visible rows of the card's RecyclerView and sends an exposure
 * event for each JSON item, marking author items through is_show_tracker. The nested
 * FeedCardLiveLayout decides who handles touches when the card's grandparent is a RecyclerView,
 * passing clearly vertical drags to the outer list.
 */
package com.eltator.ivwen.home.ui.othercard

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.HomeDiscoverTabModel
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.umeng.apm.monitor.StatefulViewController
import com.umeng.apm.monitor.SafeJsonGetters
import kotlin.math.abs

/**
 * init is a receiver lambda that runs once in build, after the main layout has been built.
 */
class FocusOnNoticeController constructor(
    activity: FragmentActivity,
    override var model: HomeDiscoverTabModel.HomeFollowingModel,
    private val init: (FocusOnNoticeController.() -> Unit)? = null,
) : StatefulViewController<HomeDiscoverTabModel.HomeFollowingModel>(activity) {

    private val main = MPLayout(
        activity,
        R.layout.home_feed_card_following_live,
        R.id.home_feed_card_following_live_items,
        MainLayoutConfigurer(this, activity),
    )

    // 上报当前可见条目的曝光
    fun trackUmengDataOf(followCardView: RecyclerView, data: JSONArray) {
        // The cast throws if the list is given any layout manager other than LinearLayoutManager.
        val layoutManager = followCardView.layoutManager as LinearLayoutManager
        var visibleStartPosition = layoutManager.findFirstVisibleItemPosition()
        val visibleEndPosition = layoutManager.findLastVisibleItemPosition()
        // If either visible end falls outside data, nothing is reported at all; with 3 items and a
        // last visible position of 3, the method returns without tracking rows 0 to 2.
        if (visibleStartPosition < 0 || visibleStartPosition >= data.size) {
            return
        }
        if (visibleEndPosition < 0 || visibleEndPosition >= data.size) {
            return
        }
        if (visibleStartPosition > visibleEndPosition) {
            return
        }
        // Positions in data are read as adapter positions; first 1 and last 3 with 5 items visits
        // items 1, 2 and 3.
        while (visibleStartPosition <= visibleEndPosition) {
            if (visibleStartPosition >= 0 && visibleStartPosition < data.size) {
                val item = data[visibleStartPosition]
                if (item is JSONObject) {
                    val isShowTracker = SafeJsonGetters.e(item, "is_show_tracker", true)
                    if (!isShowTracker) {
                        val focusOnType = SafeJsonGetters.a(item, "focus_on_item_type", true)
                        // The "all" entry sends a button exposure and is never flagged, so it is
                        // reported again on each call while it is visible.
                        if ("all" == focusOnType) {
                            UmengTracker.track(
                                "UM_Event_ButtonExposure",
                                JSONObject().apply {
                                    put("UM_Key_ButtonName", "全部关注头像")
                                }
                            )
                        } else {
                            // Author entries report their id, __position__, blue_icon (1 gives
                            // "有", anything else "无") and exposure_id.
                            UmengTracker.track(
                                "UM_Event_HeadExposure", JSONObject().apply {
                                    put("UM_Key_AuthorID", SafeJsonGetters.a(item, "id", true))
                                    put("UM_Key_Location", SafeJsonGetters.c(item, "__position__", true))
                                    put("UM_Key_IsBluePoint", if (SafeJsonGetters.c(item, "blue_icon", true) == 1) "有" else "无")
                                    put("UM_Key_ExposureId", SafeJsonGetters.a(item, "exposure_id", true))
                                }
                            )
                            // Sets the key that the is_show_tracker check at the top of the loop
                            // reads.
                            item["is_show_tracker"] = true
                        }
                    }
                }
            }
            visibleStartPosition++
        }
    }

    /**
     * The result of main.build goes through e before init runs, so init sees the built layout; the
     * non-null assertion on B() makes build throw if it returns null.
     */
    override fun build(layoutInflater: LayoutInflater, container: ViewGroup): View {
        e(main.build(layoutInflater, container))
        if (init != null) {
            init()
        }
        return B()!!
    }

    override fun doUpdate(sender: Any, propertyName: String) {
        // The base class handles the change first, then the layout gets every property change
        // unfiltered.
        super.doUpdate(sender, propertyName)

        main.doUpdate(sender, propertyName)
    }

    override fun onHostCreate(activity: Activity, savedInstanceState: Bundle?) {
        // Create runs the base class first and then the layout; destroy below uses the reverse
        // order.
        super.onHostCreate(activity, savedInstanceState)
        main.onHostCreate(activity, savedInstanceState)
    }

    override fun onHostDestroy(activity: Activity) {
        main.onHostDestroy(activity)
        super.onHostDestroy(activity)
    }

    class FeedCardLiveLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : LinearLayout(context, attrs, defStyleAttr) {

        private var downX = 0f // 当前的x
        private var downY = 0f// 按下时的x
        private var touchX = 0f // 当前的y
        private var touchY = 0f// 按下时的y
        private var childList: RecyclerView? = null

        override fun onViewAdded(child: View?) {
            super.onViewAdded(child)
            childList = child as? RecyclerView
        }

        override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
            // Inside apply, parent is the grandparent, and requestDisallowInterceptTouchEvent goes
            // to the direct parent.
            parent.apply {
                if (parent is RecyclerView) {
                    downX = ev!!.x
                    touchX = ev.y
                    // On press, touchY keeps the press y and downY keeps the press x, despite
                    // their inline comments.
                    if (ev.action == MotionEvent.ACTION_DOWN) { // 按下
                        touchY = touchX
                        downY = downX
                        requestDisallowInterceptTouchEvent(true)
                    } else if (ev.action == MotionEvent.ACTION_MOVE) { // 移动
                        // Deltas are measured from the press point; only a vertical move over 50
                        // px that is larger than the horizontal move lets the outer list
                        // intercept.
                        if (abs(ev.y - touchY) > abs(ev.x - downY) && abs(ev.y - touchY) > 50) {
                            requestDisallowInterceptTouchEvent(false) // 不能拦截 给上层View
                        } else if (abs(ev.y - touchY) < abs(ev.x - downY) && abs(ev.x - downY) > 50) {
                            requestDisallowInterceptTouchEvent(true) // 拦
                        } else {
                            requestDisallowInterceptTouchEvent(true) // 拦
                        }
                        downX = ev.x
                        touchX = ev.y
                    }
                }
            }
            // Handling continues normally whatever interception was decided.
            return super.dispatchTouchEvent(ev)
        }
    }
}
