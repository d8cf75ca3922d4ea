/*
 * Builds the list item for one best-course entry. Calling the factory with no arguments returns an
 * MPView inflated from the course item layout. Each update whose sender is a JSONObject that has a
 * "teacher" object binds the cover, tags, title, teacher text and a state line, and sets the click
 * handler. Price formatting, learned-count formatting, click handling and a shared layout-change
 * listener field all come from the object four `outer` steps up.
 */
package com.eltator.ivwen.home.ui

import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpfoundation.utils.ClickUtils
import com.umeng.apm.monitor.GlobalKvStore

internal class BestCourseItemFactory(val outer: CardBuilder) : Function0<MPView> {
  override fun invoke(): MPView {
		return createBestCourseItemView()
  }
}

internal fun BestCourseItemFactory.createBestCourseItemView(): MPView {

		return MPView(
				context = outer.outer.outer.activity,
				layoutId = R.layout.home_live_class_best_course_item_v2,
				setup = courseItem@{
					doUpdate { sender, _ ->
						if (sender is JSONObject) {
							// If "teacher" is missing, nothing is bound and no click handler is
							// set for this update.
							val teacher = sender.getJSONObject("teacher")
							if (teacher != null) {
								bindView(R.id.home_live_class_best_course_item_bg, CourseCoverBinder(sender))
								bindView(R.id.home_live_class_best_course_item_hot, CourseTagTextBinder(sender))
								bindView(R.id.home_live_class_best_course_item_title, CourseNameTextBinder(sender))
								bindView(R.id.home_live_class_best_course_item_tag, CourseNewCourseTagBinder(sender))
								bindView(R.id.home_live_class_best_course_item_desc, CourseAuthorTextBinder(teacher))
								bindView(R.id.home_live_class_best_course_item_state, fun TextView.() {
									// The JSON value is multiplied by 1000 so it can be compared
									// with currentTimeMillis, for example 1,700,000,000 becomes
									// 1,700,000,000,000.
									val latestUpdateAt = sender.getLongValue("latest_section_updated_at") * 1000
									// The window in the check below is 3*24*3600*1000 =
									// 259,200,000 ms, which still fits in an Int.
									val span = SpannableStringBuilder()
									// Updated within the last three days and newer than the update already seen
									if (System.currentTimeMillis() - latestUpdateAt < 3 * 24 * 3600 * 1000 && latestUpdateAt > GlobalKvStore.a.a("${sender.getLongValue("id")}_latest_section_updated_at", 0L)) {
										// The state line shows the latest section number while the
										// recent-update check holds.
										span.append(SpannableString("更新至第${sender.getIntValue("latest_section_number")}节"))
									} else {
										// Otherwise it shows the total section count.
										span.append(SpannableString("共${sender.getIntValue("section_count")}节"))
									}
									span.append(" ")
									// The discounted price appears only if it is positive, the
									// course is not currently free and the discount is
									// time-limited. Any other case shows the learned count.
									if (sender.getIntValue("discount_price") > 0 && !sender.getBooleanValue("is_current_free") && sender.getBooleanValue("is_discount_in_limit_time")) {
										// The price is held in hundredths, so 1990 becomes 19.9f
										// before priceFormat formats it.
										val price = SpannableString("¥${outer.outer.outer.outer.priceFormat.format(sender.getIntValue("discount_price") / 100f)}")
										// The orange color and bold style both span the whole
										// price text, including the currency sign.
										price.setSpan(ForegroundColorSpan(Color.parseColor("#FF6C18")), 0, price.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
										price.setSpan(HomeLivingController.BoldStyleSpan(), 0, price.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
										span.append(price)
									} else {
										val learnedText = SpannableString("${outer.outer.outer.outer.formatLearnedCount(sender.getIntValue("learned_user_count"))}人学过")
										span.append(learnedText)
									}
									text = span
								})
								onClick(ClickUtils.disableReclick(View.OnClickListener {
									outer.outer.outer.outer.onCourseClick(sender, teacher)
								}))
								// Only the first course of a list that starts with view type 0 tracks layout changes
								if (outer.outer.outer.outer.model().bestCourses().list().getJSONObject(0).getIntValue("view_type") == 0
										&& outer.outer.outer.outer.model().bestCourses().list().indexOf(sender) == 0) {
									// The listener goes into the shared field, so a later matching
									// bind overwrites it.
									outer.outer.outer.outer.layoutChangeListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
										outer.outer.outer.outer.onBestCourseLayoutChange(sender)
									}
									// No listener is attached when rootView is null.
									this@courseItem.rootView?.addOnLayoutChangeListener(outer.outer.outer.outer.layoutChangeListener)
								}
							}
						}
					}
				}
		)
}
