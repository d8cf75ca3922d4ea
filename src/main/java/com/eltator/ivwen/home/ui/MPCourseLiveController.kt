/*
 * Shows a pull-to-refresh list of live-course previews with an empty-state layer on top, and lets
 * the user subscribe to a course or open it. A single overlay holds the empty view and a data list
 * fed by the model's adapter model, and each row is bound from a JSON object. Events passed to
 * doUpdate go to the overlay. The empty view appears only when a pull refresh leaves the adapter
 * with no items, while the list turns load-more and refresh on and off. The subscribe button goes
 * through a login-guarded method that asks the model to check in or out, then redraws the button
 * from the updated row data.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPLiteFileCacheManager
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.mvvm2.ui.MPDataList
import com.eltator.ivwen.mvvm2.ui.MPOverlay
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpfoundation.aop.LoginInterceptor
import com.eltator.mpfoundation.aop.LoginAspect
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.BitmapImageSpan
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.eltator.mpui.mpwidgets.MPEmptyView
import com.umeng.apm.monitor.StatefulViewController
import com.umeng.apm.monitor.getJSONObject
import com.umeng.apm.monitor.getString
import java.text.DecimalFormat

class MPCourseLiveController(activity: FragmentActivity, override var model: MPCourseLiveModel) : StatefulViewController<MPCourseLiveModel>(activity) {

    /**
     * Rooted in the live cache directory, this manager is used only when binding the author
     * description, to fetch the qualification icon before it is drawn.
     */
    private val fileCacheManager: MPLiteFileCacheManager = MPLiteFileCacheManager(FileUtils.getLiveCacheDir(activity.applicationContext))

    /**
     * The build, update and lifecycle methods below all go through this overlay, so it is the one
     * entry point into the view tree.
     */
    private val main = MPOverlay(
            activity,
            MPView(activity, R.layout.home_feed_card_living_overlay) {
                // The overlay starts visible, so the empty layer shows before the first refresh
                // has reported any items.
                setVisible(true)
                doUpdate { sender, propertyName ->
                    if (propertyName == "MPDataList:event:doPullRefresh") {
                        // The item count is read after every pull refresh: with 0 items the layer
                        // stays visible in its empty state, and with 5 items it is hidden.
                        val count = model.getAdapterModel().items.size
                        if (count != 0) {
                            setVisible(false)
                        } else {
                            setVisible(true)
                            // The empty view is set up again on each empty refresh, not once, so
                            // its image, message and state are restored every time it returns.
                            bindView<MPEmptyView>(R.id.home_feed_card_overlay) {
                                init(R.drawable.default_operation_empty, "", "现在没有直播预告哦")
                                setEmptyState(2)
                            }
                        }
                    }
                }
            },
            MPDataList(activity, model.getAdapterModel(),
                    arrayListOf(
                            {
                                // Each row is inflated from the preview layout and bound only when
                                // the update sender is a JSONObject; any other sender leaves the
                                // row untouched.
                                MPView(activity, R.layout.home_live_class_best_course_preview_item) {
                                    doUpdate { sender, propertyName ->
                                        if (sender is JSONObject) {
                                            // The teacher object is read once and shared by the
                                            // author, description, click and navigation bindings
                                            // below.
                                            val teacherInfo = sender.getJSONObject("teacher", true)

                                            bindView<MPDraweeView>(R.id.home_feed_card_living_item_bg) {
                                                setImageUrl(sender.getString("cover"))
                                            }
                                            bindView<View>(R.id.home_feed_card_living_item_hot) {
                                                // fastjson's getBooleanValue gives false for a
                                                // missing key, so the hot badge shows only while
                                                // on_live is present and true.
                                                visibility = if (sender.getBooleanValue("on_live")) {
                                                    View.VISIBLE
                                                } else {
                                                    View.GONE
                                                }
                                            }
                                            bindView<TextView>(R.id.home_live_class_best_course_preview_title) {
                                                val ssb = SpannableStringBuilder()
                                                val tag = sender.getJSONObject("tag")
                                                // TextUtils.isEmpty treats null as empty, so a
                                                // missing tag or an empty tag name means the title
                                                // starts without a tag image.
                                                if (!TextUtils.isEmpty(tag?.getString("name"))) {
                                                    // 测量draw标签
                                                    val tagView = LayoutInflater.from(activity).inflate(R.layout.home_live_class_tag, null)
                                                    (tagView.findViewById<TextView>(R.id.live_room_info_gift_keeper_layer_name))?.text = sender.getJSONObject("tag").getString("name")
                                                    // Measuring with 0 for both specs uses UNSPECIFIED
                                                    // mode, so the detached tag view takes its natural
                                                    // size; layout then sets the width and height that
                                                    // the bitmap below is sized from.
                                                    tagView.measure(0, 0)
                                                    tagView.layout(0, 0, tagView.measuredWidth, tagView.measuredHeight)
                                                    val bitmap = Bitmap.createBitmap(tagView.width, tagView.height, Bitmap.Config.ARGB_8888)
                                                    val canvas = Canvas(bitmap)
                                                    // The inflated tag is never attached to a window;
                                                    // drawing it onto the bitmap turns its styling into
                                                    // pixels that a span can show inside the TextView.
                                                    tagView.draw(canvas)
                                                    SpannableString("img ").run {
                                                        // The span covers indices 0 to 3 of "img " (end is
                                                        // length - 1 = 3), so the image replaces "img" and
                                                        // the trailing space stays as plain text between tag
                                                        // and title.
                                                        setSpan(BitmapImageSpan(activity, bitmap), 0, length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                                        ssb.append(this)
                                                    }
                                                }
                                                SpannableString(sender.getString("title", true)).run {
                                                    // The bold span covers the whole title, and it is
                                                    // appended after the tag, so the tag always comes
                                                    // first.
                                                    setSpan(HomeLivingController.BoldStyleSpan(), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                                    ssb.append(this)
                                                }
                                                text = ssb
                                            }
                                            bindView<TextView>(R.id.home_live_class_best_course_preview_author) {
                                                text = teacherInfo.getString("nickname", true)
                                            }
                                            bindView<TextView>(R.id.home_live_class_best_course_preview_author_desc) {
                                                // The description shows only when the teacher has a
                                                // qualification entry; without one it is hidden and
                                                // no download starts.
                                                if (teacherInfo.containsKey("qualification")) {
                                                    visibility = View.VISIBLE
                                                    // The row's JSON is stored in the view tag so the
                                                    // async callback can tell whether this view still
                                                    // shows the same item.
                                                    tag = sender
                                                    // Only the "icon" field is passed to the cache
                                                    // manager; the callback's object has its icon read
                                                    // as a local file path and decoded below, and the UI
                                                    // work is posted to the UI thread.
                                                    fileCacheManager.downloadAsync(teacherInfo.getJSONObject("qualification", true), arrayOf("icon")) {
                                                        activity.runOnUiThread {
                                                            // The view may have been rebound to another item meanwhile
                                                            if (tag == sender) {
                                                                SpannableStringBuilder().run builder@{
                                                                    // If decoding the icon or building the image span
                                                                    // throws, the catch shows only the description text,
                                                                    // so the row still gets its text without the icon.
                                                                    try {
                                                                        SpannableString("img ").run {
                                                                            // As with the title tag, the icon span covers only
                                                                            // "img" and keeps the trailing space as a gap before
                                                                            // the description.
                                                                            setSpan(BitmapImageSpan(activity, BitmapFactory.decodeFile(it.getString("icon"))), 0, length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                                                            this@builder.append(this)
                                                                        }
                                                                        append(SpannableString(it.getString("description")))
                                                                    } catch (ex: Exception) {
                                                                        append(SpannableString(it.getString("description")))
                                                                    }
                                                                    // The text is set once from the finished builder, so
                                                                    // the view never shows a half-built string.
                                                                    text = this
                                                                }
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    visibility = View.GONE
                                                }
                                            }
                                            bindView<TextView>(R.id.home_live_class_best_course_preview_time) {
                                                text = sender.getString("start_live_time_display", true)
                                            }
                                            // The subscribe button is drawn from has_checkin, with
                                            // the disabled background when checked in and the full
                                            // one otherwise. It runs both at bind time and after
                                            // every toggle, so the button always follows the
                                            // current JSON.
                                            val setCheckState = { data: JSONObject ->
                                                if (data.getBooleanValue("has_checkin")) {
                                                    bindView<TextView>(R.id.home_live_class_best_course_preview_sub_right) {
                                                        setBackgroundResource(R.drawable.home_live_class_course_preview_sub_right_disabled)
                                                        setTextColor(Color.parseColor(""))
                                                        text = ""
                                                    }
                                                } else {
                                                    bindView<TextView>(R.id.home_live_class_best_course_preview_sub_right) {
                                                        setBackgroundResource(R.drawable.home_live_class_course_preview_sub_right_full)
                                                        setTextColor(Color.parseColor(""))
                                                        text = ""
                                                    }
                                                }
                                            }
                                            bindView<TextView>(R.id.home_live_class_best_course_preview_sub_left) {
                                                // The left button is hidden on every bind, whatever
                                                // the row data.
                                                visibility = View.GONE
                                            }
                                            bindView<TextView>(R.id.home_live_class_best_course_preview_sub_right) {
                                                // A tap goes through the login-guarded toggle. Its
                                                // callback gets the updated JSON, redraws the button
                                                // and, if the course is live, opens the live room.
                                                setOnClickListener {
                                                    setCourseCheckState(activity, sender, { data ->
                                                        setCheckState(data)
                                                        if (sender.getBooleanValue("on_live")) {
                                                            // Only a result code of 0 with non-null data shows a
                                                            // toast: the msg extra if present, otherwise the
                                                            // code extra, which defaults to 0.
                                                            RouterWrapper.startActivityForResult(activity, sender.getString("uri"), null, object : AvoidOnResultHelper.ResultCallback {
                                                                override fun onResult(resultCode: Int, data: Intent?) {
                                                                    if (resultCode == 0) {
                                                                        data?.run {
                                                                            if (hasExtra("msg")) {
                                                                                ErrorToast.showToastMessage(getStringExtra("msg"))
                                                                            } else {
                                                                                ErrorToast.showErrorCodeToast(getIntExtra("code", 0))
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            })
                                                        }
                                                    })
                                                }
                                            }
                                            // The button is drawn from the row data on each bind,
                                            // before any tap, so recycled rows don't keep another
                                            // item's state.
                                            setCheckState(sender)

                                            // A row tap opens the live room by its uri, with the
                                            // same result handling, while on_live is true.
                                            // Otherwise it goes to the teacher's uri, and the safe
                                            // call skips navigation when no postcard is built.
                                            onClick {
                                                if (sender.getBooleanValue("on_live")) {
                                                    RouterWrapper.startActivityForResult(activity, sender.getString("uri"), null, object : AvoidOnResultHelper.ResultCallback {
                                                        override fun onResult(resultCode: Int, data: Intent?) {
                                                            if (resultCode == 0) {
                                                                data?.run {
                                                                    if (hasExtra("msg")) {
                                                                        ErrorToast.showToastMessage(getStringExtra("msg"))
                                                                    } else {
                                                                        ErrorToast.showErrorCodeToast(getIntExtra("code", 0))
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    })
                                                } else {
                                                    RouterWrapper.buildPostcard(teacherInfo.getString("uri"))?.navigation(activity)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                    ),
                    {
                        // Each list change is posted to refreshLayout, so it runs later on the UI
                        // thread instead of inside the update call.
                        doUpdate { sender, propertyName ->
                            when (propertyName) {
                                "MPDataList:event:doPullRefresh" -> {
                                    // A pull refresh turns hasMore and load-more back on, undoing
                                    // an earlier noMore event.
                                    refreshLayout.post {
                                        setHasMore(true)
                                        refreshLayout.setLoadMoreEnabled(true)
                                    }
                                }
                                "MPDataList:event:noMore" -> {
                                    refreshLayout.post {
                                        // Once the list reports there is no more data, load-more
                                        // is turned off until the next pull refresh or load.
                                        refreshLayout.setLoadMoreEnabled(false)
                                        setHasMore(false)
                                    }
                                }
                                "HomeFeedCollectionModel:method:load" -> {
                                    // A load event scrolls back to the first row, turns refresh on
                                    // and shows the refreshing indicator, so a reload always
                                    // starts from the top.
                                    refreshLayout.post {
                                        setHasMore(true)
                                        recyclerView.scrollToPosition(0)
                                        refreshLayout.setRefreshEnabled(true)
                                        refreshLayout.setRefreshing(true)
                                    }
                                }
                            }
                        }
                    },
                    enableRefresh = true)
    )

    override fun build(layoutInflater: LayoutInflater, container: ViewGroup): View {
        // The overlay's view tree is built first and passed to e, and the returned view comes from
        // B(). The !! throws NullPointerException if B() returns null.
        e(main.build(layoutInflater, container))

        return B()!!
    }

    private val bFormat = DecimalFormat("0.##")
    /**
     * The superclass handles the event first, then the overlay passes it on to both the empty
     * layer and the list.
     */
    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)

        main.doUpdate(sender, propertyName)
    }

    override fun onHostCreate(activity: Activity, savedInstanceState: Bundle?) {
        // The superclass sees creation before the overlay, the reverse of the destroy order below.
        super.onHostCreate(activity, savedInstanceState)

        main.onHostCreate(activity, savedInstanceState)
    }

    override fun onHostDestroy(activity: Activity) {
        // On destroy the overlay is torn down before the superclass, so its children are cleaned
        // up while the controller's own state is still in place.
        main.onHostDestroy(activity)

        super.onHostDestroy(activity)
    }

    companion object {
        /**
         * This static entry takes nullable arguments, asserts each of them except the join point
         * non-null with !!, and runs the toggle body on the given controller.
         */
        @JvmStatic
        fun invokeSetCourseCheckState(controller: MPCourseLiveController?, activity: Activity?, viewData: JSONObject?,
                                      action: ((data: JSONObject) -> Unit)?, joinPoint: org.aspectj.lang.JoinPoint?) =
            controller!!.setCourseCheckStateBody(activity!!, viewData!!, action!!)
    }

    // Toggles the check-in state of a course; requires a logged-in user
    @LoginInterceptor(loginType = 41)
    private fun setCourseCheckState(_activity: Activity, viewData: JSONObject, action: (data: JSONObject) -> Unit) = LoginAspect.advise(this, "setCourseCheckState", { HotArticleAroundClosure(it) }, _activity, viewData, action)

    /**
     * The current has_checkin picks the request: true checks out and false checks in. For example,
     * a row with has_checkin true calls checkout, then on success the flag becomes false and the
     * button is redrawn with the full background.
     */
    private fun setCourseCheckStateBody(_activity: Activity, viewData: JSONObject, action: (data: JSONObject) -> Unit) {
        if (viewData.getBooleanValue("has_checkin")) {
            model.setCourseLivingCheckout(viewData.getLongValue("")) {
                // The flag is changed in the same JSON object the row was bound from, so a later
                // rebind or tap sees the new state without a reload.
                viewData["has_checkin"] = false
                action(viewData)

                ErrorToast.showToastMessage("")

            }
        } else {
            // Checking in also sends a value read from the teacher object, so a row without a
            // teacher object can't take this branch as written.
            model.setCourseLivingCheckin(viewData.getLongValue(""), viewData.getJSONObject("teacher").getLongValue("")) {
                viewData["has_checkin"] = true
                action(viewData)

                ErrorToast.showToastMessage("")

            }
        }
    }

}
