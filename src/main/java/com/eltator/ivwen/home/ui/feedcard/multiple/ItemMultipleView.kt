/*
 * Binds a feed card that shows a work's images as a grid that does not scroll, but only when the
 * work qualifies. doUpdate hides the content first and returns early on any case that rules the
 * card out: the special collect state, interactive or excluded activity types, a works type other
 * than 15, fewer than two media items, or a leading video. For a qualifying item it turns the
 * media into MultipleItem cells, picks the column count and grid height, and pads the last row
 * with placeholders. It then binds a fresh MultiTypeAdapter whose click handler routes to the
 * short-content list, the detail page or the image preview, and sizes the v_empty overlay to the
 * grid.
 */
package com.eltator.ivwen.home.ui.feedcard.multiple

import android.app.Activity
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.drakeet.multitype.MultiTypeAdapter
import com.eltator.gallery.ImagePreviewWrapper
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.ui.feedcard.BaseDisplay
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mptools.Gender
import com.eltator.ivwen.router.RouterWrapper
import com.umeng.apm.monitor.ShareLinkDelivery
import com.umeng.apm.monitor.StatefulViewController
import com.umeng.apm.monitor.getIntValue
import com.umeng.apm.monitor.getIntValueOrDefault
import com.umeng.apm.monitor.getJSONArray
import com.umeng.apm.monitor.getJSONObject
import com.umeng.apm.monitor.getJSONObjectAt
import com.umeng.apm.monitor.getString

/**
 * Feed card that lays out a work's images in a fixed-height grid that does not scroll.
 */
class ItemMultipleView(activity: FragmentActivity,
                       host: StatefulViewController<*>? = null,
                       ext: JSONObject,
                       var moreView: ImageView? = null,
                       init: (ItemMultipleView.() -> Unit)? = null
) : BaseDisplay(activity, host, R.layout.home_feed_card_item_multiple_img, ext, 3) {

    private val host = host
    /**
     * Assigned from the layout on each update that gets past the early returns, before any use in
     * the same call.
     */
    private lateinit var recycleView: RecyclerView
    /**
     * Replaced on every bind so that the registered click binder captures the current sender and
     * media.
     */
    private var adapter = MultiTypeAdapter()

    private val init = init
    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        // Starts hidden so that every early return below leaves the card collapsed; only the
        // worksType and media checks reveal it again.
        setContentHidden(true)
        if (collectShowSpecialState) {
            setContentHidden(true)
            return
        }
        sender as JSONObject
        // The forced lookups treat an interact_type of 1 as interactive content that this card
        // never shows.
        if(sender.getJSONObject("activity", true).getIntValue("interact_type", true) == 1){
            setContentHidden(true)
            return
        }
        // A one-shot flag: removing it means the next update with the same object binds normally,
        // while this update leaves the content hidden.
        if(sender.getBooleanValue("action_update")){
            sender.remove("action_update")
            return
        }
        // When the key is present but its value is not an object, the elvis return ends the update
        // with the content still hidden.
        if (sender.containsKey("activity")) {
            sender.getJSONObject("activity")?.let {
                if(it.getIntValue("interact_type")!=0 || it.getIntValue("works_type") == 6|| it.getIntValue("works_type") == 10|| it.getIntValue("works_type") == 20){
                    setContentHidden(true)
                    return
                }
            } ?: return
        }

        // Only works type 15 is laid out by this card.
        if (15 != worksType) {
            setContentHidden(true)
            return
        } else {
            setContentHidden(false)
        }
        var media = sender.getJSONArray("media", true)

        // A single image or an empty list is not shown as a grid.
        if (media.size < 2) {
            setContentHidden(true)
            return
        }
        if (media.getJSONObjectAt(0, true).getString("type", true) == "video") {
            setContentHidden(true)
            return
        } else {
            setContentHidden(false)
        }

        recycleView = getChildView<RecyclerView>(R.id.recycler_multiple_img)!!
        // Four images use a 2 by 2 grid; every other count uses three columns.
        val span = when {
            media.size == 4 -> {
                2
            }
            media.size > 6 -> {
                3
            }
            else -> {
                3
            }
        }
        val recommendedMutableList = mutableListOf<MultipleItem>()
        // Entries that are not JSON objects are skipped, so the cell list can be shorter than
        // media.
        media.map {
            if (it is JSONObject) {
                var url = it.getString("url")
                recommendedMutableList.add(MultipleItem(url))
            }
        }
        // Number of image rows times the height of one row
        var recyclerHeight = when {
            // Rows come from integer division by 3: 2 images give 2/3 = 0 and 1 row, 3 give 1 row,
            // 4 to 6 give 2, 7 to 9 give 3, and 12 or more give 12/3 = 4 and fall to 1 row.
            1 <= media.size / 3 && 2 >= media.size / 3 -> {
                when {
                    media.size > 6 -> 3
                    media.size == 3 -> 1
                    else -> 2
                }
            }
            2 <= media.size / 3 && 3 >= media.size / 3 -> {
                3
            }
            else -> {
                1
            }
        } * (columnWidth - DensityUtils.dp2px(8.5f, context))

        // For example 9 cells become three, with the third showing "6", the count of hidden
        // images; the grid then shrinks to one row.
        if (isRecommended && 1 == sender.getIntValue("new_style") && recommendedMutableList.size>6) {
            recommendedMutableList[2].showMore = true
            recommendedMutableList[2].moreText = (recommendedMutableList.size - 3).toString()
            // Each pass removes index 3 until only the first three cells remain.
            for (index in recommendedMutableList.size downTo 3){
                if(recommendedMutableList.size > 3){
                    recommendedMutableList.removeAt(3)
                }
            }
            recyclerHeight = columnWidth - DensityUtils.dp2px(8.5f, context)
        }


        // Pad the grid with empty cells so the last row is complete
        when {
            // With three columns, 2, 5 or 8 cells need one filler and 1 or 7 need two; 4 cells in
            // the two-column grid and 3, 6 or 9 cells are already full.
            recommendedMutableList.size == 2 || recommendedMutableList.size == 5 || recommendedMutableList.size == 8 -> {
                recommendedMutableList.add(MultipleItem("", placeholder = true))
            }
            recommendedMutableList.size == 1 || recommendedMutableList.size == 7 -> {
                recommendedMutableList.add(MultipleItem("", placeholder = true))
                recommendedMutableList.add(MultipleItem("", placeholder = true))
            }
        }


        adapter = MultiTypeAdapter()
        adapter.register(MultipleItem::class.java, MultipleItemBinder(context as Activity) {
            // Recommended cards in the new style open the short-content list from any cell,
            // including placeholders.
            if(isRecommended && 1 == sender.getIntValue("new_style")){
                navigationShortContentList(sender)
            }else if (it.placeholder) {
                RouterWrapper.buildPostcard(sender.getString("detail_uri") ?: "")?.navigation(context)
                host?.model?.notifyChangedWith("FeedCardController:main:clicked", sender)
            } else {
                host?.model?.notifyChangedWith("FeedCardController:pic:clicked", sender)
                ShareLinkDelivery.deliver(sender)
                val previewWrapper = ImagePreviewWrapper(context)
                val previewArray = JSONArray()
                media.map { image ->
                    image as JSONObject
                    val jsonObject = JSONObject()
                    jsonObject["img_url"] = if (image.getString("url").startsWith("http")) image.getString("url") else "file://${image.getString("url")}"
                    previewArray.add(jsonObject)
                }
                // Placeholders sit only at the end, so a real cell's adapter position matches its
                // index in media when no entries were skipped.
                previewWrapper.showWithActivity(false, previewArray.toJSONString(), adapter.items.indexOf(it), true, 1, "feed", "feed", "")
            }
        })


        getChildView<View>(R.id.v_empty)?.let {
            var param = it.layoutParams as ConstraintLayout.LayoutParams
            param.height = recyclerHeight
            it.layoutParams = param
            // Taps on the overlay go to the short-content list for new-style type 15 cards, to the
            // follow page for event type 2, and otherwise to the detail page.
            it.setOnClickListener {
                if(1 == sender.getIntValueOrDefault("new_style",true,0) && 15 == worksType){
                    navigationShortContentList(sender)
                }else if(sender.getIntValueOrDefault("event_type",true,0)==2){
                    host?.model?.notifyChangedWith("FeedCardController:focusOn:behavior", sender)
                    val postcard = ARouter.getInstance().build("/mine/follow")
                            .withString("targetUserID", sender.getJSONObject("author")?.getString("id"))
                            .withBoolean("isFollow", true)
                            .withString("nickname", sender.getJSONObject("author")?.getString("nickname", true) ?: "")
                            .withInt("gender", Gender.UNKNOWN.value())
                    // Source keys derived from the detail URI are copied onto the follow postcard.
                    val keysMap = RouterWrapper.getSourceKeyMap(sender.getString("detail_uri"))
                    if (!keysMap.isNullOrEmpty()) {
                        for (key in keysMap.keys) {
                            postcard.withString(key, keysMap[key])
                        }
                    }
                    postcard.navigation()
                }else{
                    RouterWrapper.buildPostcard(sender.getString("detail_uri") ?: "")?.navigation(context)
                }
                // Runs after whichever navigation branch was taken.
                host?.model?.notifyChangedWith("FeedCardController:main:clicked", sender)
            }
        }

        var param = recycleView.layoutParams as ConstraintLayout.LayoutParams
        param.height = recyclerHeight
        recycleView.layoutParams = param

        recycleView.isNestedScrollingEnabled = false
        // Vertical scrolling is disabled so the grid stays at the height computed above.
        val gridLayoutManager = object : GridLayoutManager(context, span, OrientationHelper.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        recycleView.layoutManager = gridLayoutManager
        adapter.items = recommendedMutableList
        recycleView.adapter = adapter
        adapter.notifyDataSetChanged()
        // Runs only after a full bind; the early returns skip this callback.
        getDoUpdate()?.invoke(this, sender, propertyName)
    }

}
