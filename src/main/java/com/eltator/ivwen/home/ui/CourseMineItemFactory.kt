/*
 * Builds the row view for one of the user's own courses from a course JSONObject. On each update
 * the sender must be a JSONObject, or the update is dropped. Each child view is then bound through
 * the private action builders at the bottom, which close over that course. A click opens the
 * course's uri for a result, shows an error toast if the opened screen is cancelled, and records a
 * course-click analytics event with the teacher, course and tag.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.eltator.mpfoundation.net.ErrorToast
import com.umeng.apm.monitor.getJSONObject
import com.umeng.apm.monitor.getString

internal class CourseMineItemFactory(
    private val activity: FragmentActivity
) {
    fun createView2(): MPView {
        return MPView(activity, R.layout.home_live_class_best_course_mine_item) {
            doUpdate { sender, propertyName ->
                val it = sender as? JSONObject ?: return@doUpdate
                // The teacher is read once per update, so the click handler below uses the same
                // teacher object as this binding pass.
                val teacher = it.getJSONObject("teacher", true)
                bindView(R.id.home_feed_card_living_item_bg, livingItemBgAction(it))
                /* 标题 */
                bindView(R.id.home_live_class_best_course_preview_title, bestCourseTitleAction(this@CourseMineItemFactory, it))
                /* 讲师 */
                bindView(R.id.home_live_class_best_course_preview_author_desc, authorDescAction(it))
                /* 时间 */
                bindView(R.id.home_live_class_best_course_preview_time, timeAction(it))
                // The !! and the cast throw if the layout lacks this view or it is not an
                // ImageView. The view is passed to crAction so both live marks change together:
                // when on_live is false or missing, both are GONE.
                val crView = findView(R.id.home_live_class_best_course_mine_cr_new)!! as ImageView
                bindView(R.id.home_live_class_best_course_mine_cr, crAction(this@CourseMineItemFactory, it, crView))

                onClick {
                    RouterWrapper.startActivityForResult(activity, it.getString("uri"), null, object : AvoidOnResultHelper.ResultCallback {
                        override fun onResult(resultCode: Int, data: Intent?) {
                            // Only a cancelled result is handled. A msg extra takes priority over
                            // the code extra, a missing code falls back to 0, and a null Intent
                            // shows nothing.
                            if (resultCode == Activity.RESULT_CANCELED) {
                                if (data?.hasExtra("msg") == true) {
                                    ErrorToast.showToastMessage(data.getStringExtra("msg"))
                                } else if (data != null) {
                                    ErrorToast.showErrorCodeToast(data.getIntExtra("code", 0))
                                }
                            }
                        }
                    })
                    // The event is tracked right after the launch call, whatever the result turns
                    // out to be, and uses the teacher read at update time.
                    UmengTracker.track("UM_Event_CourseClick", mapOf(
                        "UM_key_TeacherID" to teacher.getString("id", true),
                        "UM_key_CourseID" to it.getString("id", true),
                        "UM_key_TagName" to it.getJSONObject("tag", true).getString("name", true)
                    ))
                }
            }
        }
    }

}

/* the row's binders, by the row's course */
private fun livingItemBgAction(course: JSONObject): MPDraweeView.() -> Unit = { setImageUrl(course.getString("cover")) }

private fun bestCourseTitleAction(factory: CourseMineItemFactory, course: JSONObject): TextView.() -> Unit = { text = course.getString("title", true) }

/**
 * The nickname comes from the same teacher object the click handler reads the teacher id from.
 */
private fun authorDescAction(course: JSONObject): TextView.() -> Unit = { text = course.getJSONObject("teacher", true).getString("nickname", true) }

/**
 * The display string is shown exactly as the course supplies it, with no formatting here.
 */
private fun timeAction(course: JSONObject): TextView.() -> Unit = { text = course.getString("start_live_time_display", true) }

/** The course's live mark: shown, with its "new" badge, while the course is on air. */
private fun crAction(factory: CourseMineItemFactory, course: JSONObject, crNew: ImageView): View.() -> Unit = {
    visibility = if (course.getBooleanValue("on_live")) View.VISIBLE else View.GONE
    crNew.visibility = visibility
}
