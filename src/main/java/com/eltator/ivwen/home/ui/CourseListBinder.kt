/*
 * Fills a LinearLayout with a live-course section built from the controller's model. The container
 * is cleared on each call, then gets an optional row of navigation icons and one inflated preview
 * card per preview item. Each card shows the start time, cover, live badge, an optional tag drawn
 * as an inline bitmap, a bold title, teacher details and a check-in count with a sign-up button.
 * Pressing the button calls controller.checkIn. Its callback changes checkin_count in the card's
 * own itemData, then redraws the button and the count from it, and opens the course uri when the
 * course is on live.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpui.BitmapImageSpan
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.SafeJsonGetters

/**直播课*/
class CourseListBinder(private val controller: HomeLivingController, private val activity: Activity, private val sender: Any) : (LinearLayout) -> Unit {

    override fun invoke(container: LinearLayout) {
        // Clearing first lets the binder be invoked again on the same container without leaving
        // the old views in it.
        container.removeAllViews()
        val navItems = controller.model().navigation()
        if (navItems.size > 0) {
            val inflater = LayoutInflater.from(activity)
            val navContainer = inflater.inflate(R.layout.home_live_class_best_course_nav, container, false) as ViewGroup
            for (index in 0..(navItems.size - 1)) {
                val itemData = navItems.getJSONObject(index);
                val itemView = inflater.inflate(R.layout.home_live_class_best_course_nav_icon, container, false)
                // Children are read by position: child 0 is the icon and child 1 is the title. The
                // safe casts skip either one if the layout puts a different view type there.
                if (itemView is ViewGroup) {
                    val itemIcon = itemView.getChildAt(0) as? MPDraweeView
                    itemIcon?.setImageUrl(SafeJsonGetters.a(itemData, "icon", true))
                    val itemTitle = itemView.getChildAt(1) as? TextView
                    itemTitle?.text = SafeJsonGetters.a(itemData, "title", true)
                    // The activity must be a FragmentActivity here and for the card listeners
                    // below, or this cast throws.
                    itemView.setOnClickListener(NeedLoginClickListener(controller, activity as FragmentActivity, itemData))
                }
                navContainer.addView(itemView)
            }
            container.addView(navContainer)
        }
        // Preview cards are added straight to the container, after the navigation block, one card
        // per item.
        val previewItems = controller.model().previewItems()
        if (previewItems.size > 0) {
            val inflater = LayoutInflater.from(activity)
            for (index in 0..(previewItems.size - 1)) {
                val itemData = previewItems.getJSONObject(index);
                val itemView = inflater.inflate(R.layout.home_live_class_best_course_preview, container, false)
                if (itemView is ViewGroup) {
                    // The teacher object is shared by the author line, the qualification loader
                    // and the whole-card click listener.
                    val teacher = SafeJsonGetters.a(itemData, "teacher", true, null as JSONObject?)


                    itemView.findViewById<TextView>(R.id.home_live_class_best_course_preview_text)?.let { itemHint ->
                        itemHint.text = "直播预告 ${SafeJsonGetters.a(itemData, "start_live_time_display", true)}"
                    }
                    itemView.findViewById<View>(R.id.home_live_class_best_course_preview_more)?.let {
                        it.setOnClickListener(LiveCourseClickListener(activity as FragmentActivity))
                    }

                    itemView.findViewById<MPDraweeView>(R.id.home_feed_card_living_item_bg)?.let {
                        it.setImageUrl(itemData.getString("cover"))
                    }

                    // The hot badge shows only when on_live is true; getBooleanValue gives false
                    // when the key is missing.
                    itemView.findViewById<View>(R.id.home_feed_card_living_item_hot)?.let { it ->
                        it.visibility = if (itemData.getBooleanValue("on_live")) View.VISIBLE else View.GONE
                    }
                    itemView.findViewById<TextView>(R.id.home_live_class_best_course_preview_title)?.let { itemTitle ->
                        val spannableString = SpannableStringBuilder()

                        // The safe calls make a missing tag object or missing name yield null, so
                        // no tag image is added.
                        val tagContent = itemData.getJSONObject("tag")?.getString("name")
                        if (!TextUtils.isEmpty(tagContent)) { //设置tag

                            // The tag layout is inflated with no parent and rendered off-screen so
                            // it can be embedded in the title text as an image.
                            val customView = LayoutInflater.from(activity).inflate(R.layout.home_live_class_tag, null)
                            customView.findViewById<TextView>(R.id.live_room_info_gift_keeper_layer_name)?.let { tagTV ->
                                tagTV.text = itemData.getJSONObject("tag").getString("name")
                            }

                            // measure(0, 0) passes UNSPECIFIED specs, so the view takes its
                            // natural size. layout then gives it that size, which createBitmap
                            // reads as width and height.
                            customView.measure(0, 0)
                            customView.layout(0, 0, customView.measuredWidth, customView.measuredHeight)
                            val viewBitmap = Bitmap.createBitmap(customView.width, customView.height, Bitmap.Config.ARGB_8888)
                            val canvas = Canvas(viewBitmap)
                            customView.draw(canvas)

                            // The span covers indices 0 to 3 exclusive, the word "img" (4 - 1 =
                            // 3). The trailing space stays as plain text, giving a gap before the
                            // title.
                            val imgSpanSb = SpannableString("img ")
                            imgSpanSb.setSpan(BitmapImageSpan(activity, viewBitmap), 0, imgSpanSb.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            spannableString.append(imgSpanSb)
                        }

                        val contentValue = SafeJsonGetters.a(itemData, "title", true)
                        val contentSb = SpannableString(contentValue)
                        // Flag 33 is the value of Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text
                        // appended later does not inherit the bold style.
                        contentSb.setSpan(HomeLivingController.BoldStyleSpan(), 0, contentSb.length, 33)
                        spannableString.append(contentSb)

                        itemTitle.text = spannableString
                    }

                    itemView.findViewById<TextView>(R.id.home_live_class_best_course_preview_author)?.let { itemAuthor ->
                        itemAuthor.text = "主讲人：${SafeJsonGetters.a(teacher, "nickname", true)}"
                    }
                    itemView.findViewById<TextView>(R.id.home_live_class_best_course_preview_author_desc)?.let { itemAuthorDesc ->
                        if (teacher.containsKey("qualification")) {
                            itemAuthorDesc.visibility = View.VISIBLE
                            itemAuthorDesc.tag = sender
                            controller.iconLoader.downloadAsync(SafeJsonGetters.a(teacher, "qualification", true, null as JSONObject?), arrayOf("icon"), DescriptionUpdater(itemAuthorDesc, this, teacher))
                        } else {
                            itemAuthorDesc.visibility = View.GONE
                        }
                    }
                    itemView.findViewById<View>(R.id.home_live_class_best_course_preview_bank)?.let { it ->
                        it.visibility = View.VISIBLE
                    }

                    // The count is re-read from itemData on every call, so it shows the value
                    // after the click callback has changed it. A count of 0 or below hides the
                    // line; for example, 12 shows the formatted count followed by "人报名".
                    fun setCheckInText(): TextView? {
                        return itemView.findViewById<TextView>(R.id.home_live_class_best_course_preview_time)?.apply {
                            val checkinCount = itemData.getIntValue("checkin_count")
                            visibility = if (checkinCount > 0) View.VISIBLE else View.GONE
                            if (visibility == View.VISIBLE) {
                                text = controller.formatCount(itemData.getIntValue("checkin_count")) + "人报名"
                            }
                        }
                    }

                    // Only has_checkin is read from checkInData: true gives the grey, disabled
                    // "已报名" button and false gives the white "点击报名" button. The count line is then
                    // refreshed from itemData, not from checkInData.
                    fun setCheckState(checkInData: JSONObject): TextView? {
                        if (checkInData.getBooleanValue("has_checkin")) {
                            itemView.findViewById<TextView>(R.id.home_live_class_best_course_preview_sub_right)?.let {
                                it.setBackgroundResource(R.drawable.home_live_class_course_preview_sub_right_disabled)
                                it.setTextColor(Color.parseColor("#5C5E61"))
                                it.text = "已报名"
                            }
                        } else {
                            itemView.findViewById<TextView>(R.id.home_live_class_best_course_preview_sub_right)?.let {
                                it.setBackgroundResource(R.drawable.home_live_class_course_preview_sub_right_full)
                                it.setTextColor(Color.parseColor("#FFFFFF"))
                                it.text = "点击报名"
                            }
                        }
                        return setCheckInText()
                    }
                    setCheckInText()
                    itemView.findViewById<TextView>(R.id.home_live_class_best_course_preview_sub_left)?.let { it ->
                        it.visibility = View.GONE
                    }
                    itemView.findViewById<TextView>(R.id.home_live_class_best_course_preview_sub_right)?.let {
                        it.setOnClickListener(object: View.OnClickListener {
                            override fun onClick(v: View?) {
                                // The callback's object sets the button state. The count moves by
                                // one in the direction given by itemData's has_checkin at that
                                // moment: for example, true with 5 gives 6, and false with 5 gives
                                // 4.
                                controller.checkIn(activity, itemData, {
                                    if (itemData.getBooleanValue("has_checkin")) {
                                        itemData.put("checkin_count", itemData.getIntValue("checkin_count")+1)
                                    } else {
                                        itemData.put("checkin_count", itemData.getIntValue("checkin_count")-1)
                                    }
                                    setCheckState(it)
                                    if (itemData.getBooleanValue("on_live")) {
                                        // Only a course that is live is opened after checking in,
                                        // through the router, with CheckInResultCallback handling
                                        // the result.
                                        RouterWrapper.startActivityForResult(activity, itemData.getString("uri"), null, CheckInResultCallback())
                                    }
                                })
                            }
                        })
                    }

                    // The initial button state comes from the item's own has_checkin, the same key
                    // the callback's object supplies later.
                    setCheckState(itemData)


                    // Tapping anywhere else on the card goes to CourseContainerClickListener,
                    // which gets this binder, the item and its teacher.
                    itemView.setOnClickListener(CourseContainerClickListener(this, itemData, teacher))
                }
                container.addView(itemView)
            }
        }
    }

}
