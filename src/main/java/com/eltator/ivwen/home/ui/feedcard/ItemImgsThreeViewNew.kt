/*
 * Renders an article feed card as a row of cover images. doUpdate first runs a chain of early
 * exits: it hides the card for interactive or special activities and the collect-show special
 * state, and it skips binding once when the item carries an "action_update" flag. Only worksType 1
 * with style_type 4 and a non-blank cover_img_url is drawn. That path rebuilds the adapter on a
 * horizontal list that cannot scroll, fills it from the cover_imgs strings, and wires image taps
 * to a collection or detail route. When there are more than two covers, a caption with the image
 * count is set.
 */
package com.eltator.ivwen.home.ui.feedcard

import android.view.View
import android.app.Activity
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSONObject
import com.drakeet.multitype.MultiTypeAdapter
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.ui.feedcard.multiple.NoTouchRecyclerView
import com.eltator.ivwen.home.ui.feedcard.multiple.ThreeImageItem
import com.eltator.ivwen.home.ui.feedcard.multiple.ThreeImageItemBinder
import com.eltator.ivwen.mvvm2.StatefulViewController
import com.eltator.ivwen.router.RouterWrapper
import com.umeng.apm.monitor.getIntValue
import com.umeng.apm.monitor.getIntValueOrDefault
import com.umeng.apm.monitor.getJSONArray
import com.umeng.apm.monitor.getJSONObject

class ItemImgsThreeViewNew constructor(
    activity: FragmentActivity,
    private val host: StatefulViewController<*>? = null,
    ext: JSONObject,
    var moreView: ImageView? = null,
    private val init: (ItemImgsThreeViewNew.() -> Unit)? = null,
) : BaseDisplay(activity, R.layout.home_feed_card_item_article_three_img_new, ext) {
    /**
     * Assigned only on the style-4 path, so any read before the first successful render throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var recycleView: NoTouchRecyclerView
    private var adapter: MultiTypeAdapter = MultiTypeAdapter()

    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        getDoUpdate()?.invoke(this, sender, propertyName)

        val oi = sender as JSONObject
        if (oi.getJSONObject("activity", true).getIntValue("interact_type", true) == 1) {
            setContentHidden(true)
            return
        }
        if (collectShowSpecialState) {
            setContentHidden(true)
            return
        }
        // The flag is removed, so only this one update is skipped; visibility and the images are
        // left as the previous update set them.
        if(oi.getBooleanValue("action_update")){
            oi.remove("action_update")
            return
        }

        if(oi.containsKey("activity")){
            val activity = oi.getJSONObject("activity") ?: JSONObject()
            // This check is wider than the one above: any non-zero interact_type hides the card,
            // for example 2, and so do activity works_type values 6, 10 and 20.
            if (activity.getIntValue("interact_type", true) != 0 || arrayOf(6, 10, 20).contains(activity.getIntValue("works_type", true))) {
                setContentHidden(true)
                return
            }
        }
        // An absent style_type counts as 0, so the card stays hidden.
        if (1 == worksType && oi.getIntValueOrDefault("style_type", true, 0) == 4) {
            val coverImgs = oi.getJSONArray("cover_imgs", true)
            val strImage = oi.getString("cover_img_url")
            // Only cover_img_url decides whether to show the card; the images themselves come from
            // cover_imgs.
            if (strImage.isNullOrBlank()) {
                setContentHidden(true)
                return
            }
            recycleView = getChildView<View>(R.id.recycler_img)!! as NoTouchRecyclerView
            setContentHidden(false)
            // A fresh adapter is created on each render so that the binder's click closure
            // captures the current item.
            adapter = MultiTypeAdapter()
            recycleView.layoutManager = object : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
                override fun canScrollVertically(): Boolean {
                    return false
                }

                override fun canScrollHorizontally(): Boolean {
                    return false
                }
            }
            adapter.register(
                ThreeImageItem::class.java,
                ThreeImageItemBinder(context as Activity) {
                    // A registration-event item opens its collection's uri, and nothing happens
                    // when the collection or its uri is missing; every other item opens
                    // detail_uri, with an empty string when it is absent.
                    if (oi.getIntValueOrDefault("event_type", true, 0) == 1 && oi.getIntValueOrDefault("works_type", true, 0) == WorksType.RegisterEvent.value()) {
                        val collection = oi.getJSONObject("collection")
                        collection?.getString("uri")?.let { uri ->
                            RouterWrapper.buildPostcard(uri)?.navigation(context)
                        }
                    } else {
                        val uri = oi.getString("detail_uri")
                        RouterWrapper.buildPostcard(uri ?: "")?.navigation(context)
                    }
                }

            )
            recycleView.adapter = adapter
            val array = arrayListOf<ThreeImageItem>()
            // Non-string and empty entries are dropped, so the list can be shorter than
            // coverImgs.size.
            coverImgs.forEach {
                if(it is String && it.isNotEmpty()){
                    array.add(ThreeImageItem(it))
                }
            }
            adapter.items = array
            adapter.notifyDataSetChanged()
            // The check uses the raw array size, which includes dropped entries; with two or fewer
            // covers the caption is not rewritten and keeps its earlier text.
            if (coverImgs.size > 2) {
                applyToChildView<TextView>(R.id.home_feed_card_item_img_three_txt) {
                    // The count shown comes from the item's image_count field, not from the number
                    // of covers, and it is 0 when the field is absent.
                    val imgCount = oi.getIntValue("image_count")
                    val txtStr = "文章"
                    val spanBuilder = SpannableStringBuilder()
                    spanBuilder.append(SpannableString(txtStr))
                    val cutStr = "｜"
                    val img2Span = SpannableString(cutStr)
                    // The separator is drawn at 90% size in translucent white, so it looks dimmer
                    // than the text on either side.
                    img2Span.setSpan(RelativeSizeSpan(0.9f), 0, img2Span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    img2Span.setSpan(ForegroundColorSpan(Color.parseColor("#77ffffff")), 0, img2Span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spanBuilder.append(img2Span)
                    var imgCountSpan = SpannableString("${imgCount}图")
                    spanBuilder.append(imgCountSpan)
                    text = spanBuilder
                }
            }
        } else {
            setContentHidden(true)
        }
    }
}
