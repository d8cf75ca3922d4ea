/*
 * Sets up a feed card that shows a grid of images. configure checks the card data and page
 * parameters and sets the root view to GONE for any card it won't show. Otherwise it builds
 * MultipleItem entries from the "media" array, works out the column count and height, and binds
 * them to a grid that does not scroll. The recycler view and the v_empty overlay get the same
 * computed height. Clicks on items and on the overlay open a detail page, the image preview or a
 * follow page, and report to the FeedCardListener.
 */
package com.eltator.ivwen.home.collection.home.shortContent.view

import android.app.Activity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.drakeet.multitype.MultiTypeAdapter
import com.eltator.gallery.ImagePreviewWrapper
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.ui.feedcard.multiple.MultipleItem
import com.eltator.ivwen.home.ui.feedcard.multiple.MultipleItemBinder
import com.eltator.ivwen.mptools.Gender
import com.eltator.ivwen.mptools.ScreenUtils
import com.eltator.ivwen.router.RouterWrapper
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.FeedCardTracker

class MultiImageCardHelper {
    companion object Configurer{
        /**
         * Every early return sets rootView to GONE. A view left GONE by an earlier call is made
         * VISIBLE again once all checks pass.
         */
        fun configure(
            activity: Activity,
            jsonViewData: JSONObject,
            paramJSONObject: JSONObject,
            rootView: View,
            feedCardListener: FeedCardListener
        ){
            var adapter = MultiTypeAdapter()
            if (CardActionHelper.shouldHide(jsonViewData, paramJSONObject)){
                rootView.visibility = View.GONE
                return
            }
            //判断是否有活动
            if (SafeJsonGetters.c(SafeJsonGetters.a(jsonViewData, "activity", true, null as JSONObject?), "interact_type", true) == 1
            ){
                rootView.visibility = View.GONE
                return
            }

            if (jsonViewData.containsKey("activity"))
            {
                val activity = jsonViewData.getJSONObject("activity") ?: JSONObject()
                // If the activity object has any nonzero interact_type, or works_type 6, 10 or 20,
                // the card is hidden.
                if (SafeJsonGetters.c(activity, "interact_type", true) != 0 ||
                    SafeJsonGetters.c(activity, "works_type", true) == 6 ||
                    SafeJsonGetters.c(activity, "works_type", true) == 10  ||
                    SafeJsonGetters.c(activity, "works_type", true) == 20 ){
                    rootView.visibility = View.GONE
                    return
                }
            }

            val worksTypeIndex = SafeJsonGetters.c(jsonViewData, "works_type", true)
            // Only works_type 15 goes on, so worksTypeIndex is always 15 from here on.
            if (15 != worksTypeIndex) {
                rootView.visibility = View.GONE
                return
            }
            val media: JSONArray = SafeJsonGetters.a(jsonViewData, "media", true, null as JSONArray?)
            // A card with fewer than two media entries is hidden.
            if (media.size < 2) {
                rootView.visibility = View.GONE
                return
            }
            // Only the first media entry is checked. If its type is "video", the card is hidden.
            if (SafeJsonGetters.a(SafeJsonGetters.a(media, 0, true, JSONObject()), "type", true) == "video"){
                rootView.visibility = View.GONE
                return
            }

            if (rootView.visibility == View.GONE){
                rootView.visibility = View.VISIBLE
            }

            val recyclerView = rootView.findViewById<RecyclerView>(R.id.recycler_multiple_img)!!
            //默认三列
            var spancount = 3
            // With 4 images, 2 columns give a 2x2 grid. Every other count uses 3 columns, so the
            // branch for more than 6 keeps the default.
            if (media.size == 4) {
                spancount = 2
            } else if (media.size > 6) {
                spancount = 3
            }

            val list = arrayListOf<MultipleItem>()
            var imgUrl: String
            media.forEach {
                // Entries that are not JSONObject are skipped, so list can be shorter than media.
                // The row count below still uses media.size.
                if (it is JSONObject) {
                    imgUrl = it.getString("url")

                    list.add(MultipleItem(imgUrl))
                }

            }
            var recyclerViewheight = 0

            // Rows come from the image count: 2 gives 1 row, 4 to 6 give 2 rows, 7 to 9 give 3
            // rows. 3 gives 1 row, and 10 or more give one row per three images.
            val rowCount = when (media.size / 3) {
                1, 2 -> {
                    if (media.size > 6) {
                        3
                    } else if (media.size == 3) {
                        1
                    } else {
                        2
                    }
                }
                3 -> (media.size + 2) / 3
                else -> (media.size + 2) / 3
            }
            // Item width is always a third of the screen, whatever the span count. Each row adds
            // that width minus dp2px(8.5).
            val itemWidth = ScreenUtils.getScreenWidth(activity) / 3
            recyclerViewheight = rowCount * (itemWidth - ScreenUtils.dp2px(8.5f, activity))

            val isRecommendedTab = paramJSONObject.getString("fragment_type") == "recommended"
            val isTopicFous = paramJSONObject.getString("fragment_type") == "topic_focus_on"
            //超过6张时只保留前三张，第三张显示剩余数量
            if (((isRecommendedTab && 1 == jsonViewData.getIntValue("new_style")) || isTopicFous) && list.size > 6) {
                list[2].showMore = true
                list[2].moreText = (list.size-3).toString()
                // The loop runs list.size - 2 times, counted at the start. Each pass removes index
                // 3 while more than three items remain, so the list ends with exactly three.
                for (i in 3..list.size) {
                    if (list.size > 3) {
                        list.removeAt(3)
                    }
                }
                recyclerViewheight = itemWidth -  ScreenUtils.dp2px(8.5f, activity)
            }
            //用空白占位补齐整行
            if (list.size == 2 || list.size == 5 || list.size == 8){
                list.add(MultipleItem("", placeholder = true))
            }
            else if(list.size == 1 || list.size == 7){
                list.add(MultipleItem("", placeholder = true))
                list.add(MultipleItem("", placeholder = true))
            }

            // The click lambda reads adapter.items when a click happens, so it sees this instance,
            // whose items are set at the end.
            adapter = MultiTypeAdapter()

            // Checks run in order: the new-style recommended card, the topic-focus tab, then a
            // placeholder (opens detail_uri), and any other item opens the image preview.
            var onItemClick: (MultipleItem) -> Unit = { o ->
                if (isRecommendedTab && 1 == jsonViewData.getIntValue("new_style")) {
                    CardActionHelper.openNewStyleCard(activity, jsonViewData, feedCardListener)
                } else if (isTopicFous) {
                    val hrefUri = jsonViewData.getString("detail_uri") ?: ""
                    val postcard = RouterWrapper.buildPostcard(hrefUri)
                    postcard?.navigation(activity)
                    feedCardListener?.onDetailClick(jsonViewData)
                }
                else if (o.placeholder) {
                    val hrefUri = jsonViewData.getString("detail_uri") ?: ""
                    val postcard = RouterWrapper.buildPostcard(hrefUri)
                    postcard?.navigation(activity)
                    feedCardListener?.onDetailClick(jsonViewData)
                } else {
                    feedCardListener?.onImageClick(jsonViewData)
                    FeedCardTracker.a.a(jsonViewData)
                    // The preview needs activity to be a FragmentActivity, or the cast throws.
                    val fragmentActivity = activity as FragmentActivity
                    val preview = ImagePreviewWrapper(fragmentActivity)
                    val imageList = JSONArray()
                    for (data1 in media) {
                        data1 as JSONObject
                        val itemObj = JSONObject()
                        itemObj["img_url"] = if (o.url.startsWith("http")) {
                            data1.getString("url")
                        } else {
                            "file://" + data1.getString("url")
                        }
                        imageList.add(itemObj)
                    }
                    val images = imageList.toJSONString()
                    preview.showWithActivity(
                        false,
                        images,
                        adapter.items.indexOf(o),
                        true,
                        1,
                        "feed",
                        "feed",
                        ""
                    )
                }
            }


            adapter.register(MultipleItem::class.java, MultipleItemBinder(activity, onItemClick))

            val emptyView = rootView.findViewById<View>(R.id.v_empty)

            // The v_empty overlay gets the same height as the grid, so it covers the card area and
            // handles clicks there.
            emptyView?.let {
                val layoutParams = emptyView.layoutParams as ConstraintLayout.LayoutParams
                layoutParams?.let {
                    it.height = recyclerViewheight
                    emptyView.layoutParams = it
                }

                emptyView.setOnClickListener{
                    // worksTypeIndex is always 15 at this point, so newStyle depends only on
                    // new_style being 1.
                    var newStyle = 1 == SafeJsonGetters.b(jsonViewData, "new_style", true, 0) &&
                            15 == worksTypeIndex
                    var isFocusCard = SafeJsonGetters.a(paramJSONObject, "fragment_type", true) == "topic_focus_on"
                    if (newStyle && !isFocusCard) {
                        CardActionHelper.openNewStyleCard(activity, jsonViewData, feedCardListener)
                    } else if (SafeJsonGetters.b(jsonViewData, "event_type", true, 0) == 2) {
                        feedCardListener?.onFollowEventClick(jsonViewData)

                        var postcard = ARouter.getInstance().build("/mine/follow")
                            .withString("targetUserID"
                                , jsonViewData.getJSONObject("author")?.getString("id"))
                            .withBoolean("isFollow", true)
                            .withString("nickname"
                                , jsonViewData.getJSONObject("author")?.let { author -> SafeJsonGetters.a(author, "nickname", true) } ?: "")
                            .withInt("gender", Gender.UNKNOWN.value())
                        val map = RouterWrapper.getSourceKeyMap(jsonViewData.getString("detail_uri"))
                        if (map.isNotEmpty()) {
                            for (key in map.keys) {
                                postcard.withString(key, map[key])
                            }
                        }
                        postcard.navigation()
                    } else {
                        val hrefUri = jsonViewData.getString("detail_uri") ?: ""
                        var postcard = RouterWrapper.buildPostcard(hrefUri)
                        postcard?.navigation(activity)
                    }
                    // This is reported after each of the three branches.
                    feedCardListener?.onDetailClick(jsonViewData)
                }
            }


            recyclerView.visibility = View.VISIBLE


            var params = recyclerView.layoutParams as ConstraintLayout.LayoutParams
            params?.let {
                it.height =
                    recyclerViewheight
                recyclerView.setLayoutParams(it)
            }
            // The fixed height and the disabled vertical scrolling make the grid show all its rows
            // inside the feed, without scrolling on its own.
            recyclerView.isNestedScrollingEnabled = false
            recyclerView.layoutManager =
                object: GridLayoutManager(activity, spancount, GridLayoutManager.VERTICAL, false) {
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
            // The items are set before the adapter is attached, and notifyDataSetChanged makes a
            // reused adapter redraw.
            adapter.items = list
            recyclerView.adapter = adapter
            adapter.notifyDataSetChanged()
        }
    }
}
