/*
 * Renders a feed card for an advertisement entry: a header with avatar, nickname and an action
 * button, a list of up to 15 images, a "more" menu and a bottom separator. The controller owns one
 * MPLayout. It forwards build, doUpdate and the host create and destroy calls to that layout, so
 * build has to run before updates can bind views. The image list gets its data from the parent
 * FeedItemModel's data object, through AdvModel and AdvAdapterModel, and the header reads the same
 * object's "advertise" entry. Avatar, name, button and image clicks route through RouterWrapper
 * and record an operation_advert_click event that carries the advert id, the position and the
 * clicked part; the dislike option removes the card from its parent list and refreshes that list.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.RxViewModel
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.FeedItemModel
import com.eltator.ivwen.home.ui.feedcard.AdCardHelper
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.mvvm2.ui.MPList
import com.eltator.ivwen.mvvm2.ui.MPListAdapterModel
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpui.actionSheetView.ActionSheetModel
import com.eltator.mpui.actionSheetView.MoreHelperUtil
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.EventTracker
import com.umeng.apm.monitor.StatefulViewController
import com.umeng.apm.monitor.getIntValue

/**
 * Holds the AdvModel passed in; both the image list and the header bindings reach the feed data
 * through model.parent.
 */
class FeedCardMPAdvertController(activity: FragmentActivity, override var model: FeedCardMPAdvertController.AdvModel) : StatefulViewController<FeedCardMPAdvertController.AdvModel>(activity) {
    /**
     * Wraps one feed item; parent.parent is the list holding that item, used below for position
     * lookups, removal and notifyChanged.
     */
    class AdvModel(val parent: FeedItemModel) : RxViewModel() {
        /**
         * Created once per AdvModel and handed to the MPList built in main.
         */
        val adapterModel = AdvAdapterModel(this)
    }

    /**
     * Supplies the image list from the "images" array under "advertise"; every item reports view
     * type 0, so one item layout serves all positions.
     */
    class AdvAdapterModel(val parent: AdvModel) : MPListAdapterModel<JSONArray, JSONObject>() {

        /**
         * Recomputed on every access, so the indexOf lookups in click handlers read the array as
         * it stands at click time.
         */
        override val items: JSONArray
            get() {
                // A missing "advertise" or "images" gives an empty JSONArray and an empty list;
                // removal then runs from the last index down to 15 so earlier indices do not
                // shift, e.g. with 18 images indices 17, 16 and 15 go and 15 remain.
                val jsonList = parent.parent.data.getJSONObject("advertise")?.getJSONArray("images") ?: JSONArray()
                // keep at most 15 images
                if (jsonList.size > 15) {
                    (jsonList.size - 1 downTo 15).forEach { jsonList.removeAt(it) }
                }
                return jsonList
            }

        /**
         * Reads the same trimmed array, so positions match what the list shows.
         */
        override fun getItemData(position: Int): JSONObject {
            return items.getJSONObject(position)
        }

        override fun getItemViewType(position: Int): Int {
            return 0
        }
    }

    /**
     * Inflates home_feed_card_adv and places the image list into the view with id
     * home_feed_card_adv_items.
     */
    private val main = MPLayout(activity, R.layout.home_feed_card_adv, R.id.home_feed_card_adv_items) {
        display {
            // The single builder in this list matches view type 0 from AdvAdapterModel; 0 and the
            // 12.5 dp padding are passed on to MPList.
            MPList(activity, model.adapterModel, arrayListOf(
                {
                    MPView(activity, R.layout.home_feed_card_adv_item) {
                        // sender is one element of the images array as returned by getItemData.
                        doUpdate { sender, _ ->
                            val jsonViewData = sender as JSONObject
                            bindView<MPDraweeView>(R.id.home_feed_card_adv_item_img) {
                                setImageUrl(jsonViewData.getString("img_url"))
                            }

                            onClick {
                                val uri = jsonViewData.getString("click_uri")
                                // A missing click_uri becomes an empty route string, and the safe
                                // call skips navigation when buildPostcard returns null.
                                RouterWrapper.buildPostcard(uri ?: "")?.navigation(activity)

                                // Position is the image's index found by equality lookup in the
                                // current array, and it is sent as both location and rank.
                                val position = this@arrayListOf.adapterModel.items.indexOf(jsonViewData)
                                val jsonObject = this@arrayListOf.adapterModel.parent.parent.data.getJSONObject("advertise")
                                val extJsonObj = JSONObject()
                                extJsonObj.put("advert_id", jsonObject?.getString("id"))
                                extJsonObj.put("location", position)
                                extJsonObj.put("click_part", "advert_pic")
                                extJsonObj.put("rank", position)
                                EventTracker.getInstance().trackViewClickExt1("feed","operation_advert_click", extJsonObj.toJSONString())
                            }
                        }
                    }
                }
            ), 0,
                padding = DensityUtils.dp(12.5f, activity)
            )
        }

        // Binds the header from the whole feed item data object; when it has no "advertise"
        // object, none of these views are bound.
        doUpdate { sender, _ ->
            val jsonViewData = sender as JSONObject
            val adData = jsonViewData.getJSONObject("advertise")
            if (adData != null) {
                // Computed once per update and captured by every listener below, so clicks report
                // the card's index in the parent feed at bind time, or -1 if it is not found.
                val position = model.parent.parent.items.indexOf(model.parent.data)
                bindView<AvatarView>(R.id.home_feed_card_item_author_face) {
                    setAvatar(adData.getString("avatar_url"), adData.getString("bedge_img"), AvatarView.Diameter.WIDTH_36)

                    // Avatar and nickname share user_click_uri and the same click_part value, so
                    // the event counts both as one click area.
                    setOnClickListener {
                        val uri = adData.getString("user_click_uri")
                        RouterWrapper.buildPostcard(uri ?: "")?.navigation(activity)

                        val extJsonObj = JSONObject()
                        extJsonObj.put("advert_id", adData.getString("id"))
                        extJsonObj.put("location", position)
                        extJsonObj.put("click_part", "头像昵称热区")
                        EventTracker.getInstance().trackViewClickExt1("feed","operation_advert_click", extJsonObj.toJSONString())
                    }
                }
                bindView<TextView>(R.id.home_feed_card_item_author_name) {
                    text = adData.getString("nickname")
                    setOnClickListener {
                        val uri = adData.getString("user_click_uri")
                        RouterWrapper.buildPostcard(uri ?: "")?.navigation(activity)

                        val extJsonObj = JSONObject()
                        extJsonObj.put("advert_id", adData.getString("id"))
                        extJsonObj.put("location", position)
                        extJsonObj.put("click_part", "头像昵称热区")
                        EventTracker.getInstance().trackViewClickExt1("feed","operation_advert_click", extJsonObj.toJSONString())
                    }
                }
                // The action button uses its own btn_click_uri and reports click_part look_detail.
                bindView<TextView>(R.id.home_feed_card_item_following) {
                    text = adData.getString("btn_name")
                    setOnClickListener {
                        val uri = adData.getString("btn_click_uri")
                        RouterWrapper.buildPostcard(uri ?: "")?.navigation(activity)

                        val extJsonObj = JSONObject()
                        extJsonObj.put("advert_id", adData.getString("id"))
                        extJsonObj.put("location", position)
                        extJsonObj.put("click_part", "look_detail")
                        EventTracker.getInstance().trackViewClickExt1("feed","operation_advert_click", extJsonObj.toJSONString())
                    }
                }
                bindView<View>(R.id.home_feed_card_item_more) {
                    setOnClickListener {
                        // Passes the advert id and captured position so the menu's events name the
                        // same advert and slot.
                        showMoreOptions(it, jsonViewData, position, adData.getString("id"))
                    }
                }
                bindView<View>(R.id.home_feed_card_item_bottom_separator) {
                    // The flag passed on is true only when split_line reads as 1.
                    AdCardHelper.configAdBottomLine(activity, this, (jsonViewData.getIntValue("split_line", true) == 1))
                }
            }
        }
    }

    /**
     * Shows a one-entry bottom sheet; picking the dislike entry logs a shield event and an
     * operation_advert_click event with click_part not_like, then removes the card from the feed.
     */
    private fun showMoreOptions(v: View, jsonViewData: JSONObject, position: Int, adId: String) {
        val list = mutableListOf<FeedCardItemPopupWindow.Item>()
        list.add(FeedCardItemPopupWindow.Item(R.mipmap.icon_feed_more_uninst, "不感兴趣") { item, _, _ ->
            UmengTracker.track("UM_Event_ShieldContent", mapOf(
                Pair("UM_Key_ContentID", adId),
                Pair("UM_Key_ContentType", "广告"),
                Pair("UM_Key_AuthorID", ""),
                Pair("UM_Key_ShieldReason", item.title)
            ))

            when (item.title) {
                "不感兴趣" -> {
                    val extJsonObj = JSONObject()
                    extJsonObj.put("advert_id", adId)
                    extJsonObj.put("location", position)
                    extJsonObj.put("click_part", "not_like")
                    EventTracker.getInstance().trackViewClickExt1("feed", "operation_advert_click", extJsonObj.toJSONString())
                    model.parent.parent.items.remove(model.parent.data)
                    model.parent.parent.notifyChanged()
                }
            }
        })

        val actionList = arrayListOf(ActionSheetModel("不感兴趣", false, "#191919", R.drawable.home_menu_icon_unlike))
        // The callback receives the chosen ActionSheetModel, and only a title matching the dislike
        // entry leads to removal.
        MoreHelperUtil.getInstance().showVideoBottomDialog(this.activity, actionList) {
            UmengTracker.track("UM_Event_ShieldContent", mapOf(
                Pair("UM_Key_ContentID", adId),
                Pair("UM_Key_ContentType", "广告"),
                Pair("UM_Key_AuthorID", ""),
                Pair("UM_Key_ShieldReason", it.title)
            ))

            when (it.title) {
                "不感兴趣" -> {
                    val extJsonObj = JSONObject()
                    extJsonObj.put("advert_id", adId)
                    extJsonObj.put("location", position)
                    extJsonObj.put("click_part", "not_like")
                    EventTracker.getInstance().trackViewClickExt1("feed", "operation_advert_click", extJsonObj.toJSONString())
                    // The card must leave items before notifyChanged, so the refreshed feed no
                    // longer contains it.
                    model.parent.parent.items.remove(model.parent.data)
                    model.parent.parent.notifyChanged()
                }
            }
        }
    }

    /**
     * Decides on each move whether its parent may intercept the gesture, so sideways swipes stay
     * with this view and its children while clearly vertical drags go to the parent.
     */
    internal class AdvLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
        : FrameLayout(context, attrs, defStyleAttr) {
        private var downX = 0f;
        private var downY = 0f
        private var touchX = 0f;
        private var touchY = 0f
        /**
         * Holds only the most recently added child, and only if that child is a RecyclerView.
         */
        private var childList: RecyclerView? = null

        override fun onViewAdded(child: View?) {
            super.onViewAdded(child)
            childList = child as? RecyclerView
        }

        override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
            touchX = ev!!.x
            touchY = ev.y

            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = touchX
                    downY = touchY

                    // On press, the parent is barred from intercepting until a move shows a
                    // vertical drag.
                    parent.requestDisallowInterceptTouchEvent(true)
                }
                MotionEvent.ACTION_MOVE -> {
                    // Distances are measured from the press point. With dx 30 and dy 60 the move
                    // is vertical and over 50, so the parent may take the gesture. With dx 60 and
                    // dy 20, or dx 20 and dy 40, the gesture stays with this view.
                    if (Math.abs(ev.y - downY) > Math.abs(ev.x - downX) && Math.abs(ev.y - downY) > 50) {
                        //父控件拦截
                        parent.requestDisallowInterceptTouchEvent(false)
                    } else if (Math.abs(ev.y - downY) < Math.abs(ev.x - downX) && Math.abs(ev.x - downX) > 50) {
                        //子控件拦截
                        parent.requestDisallowInterceptTouchEvent(true)
                    } else {
                        //子控件拦截
                        parent.requestDisallowInterceptTouchEvent(true)
                    }

                    touchX = ev.x
                    touchY = ev.y
                }
            }
            // The event still goes to the children in every case; only the parent's permission to
            // intercept changes.
            return super.dispatchTouchEvent(ev)
        }
    }

    /**
     * Must run before doUpdate so main's views exist to bind; the built view is stored through
     * setView and then returned.
     */
    override fun build(layoutInflater: LayoutInflater, container: ViewGroup): View {
        setView(main.build(layoutInflater, container))
        return view!!
    }

    /**
     * The base controller updates first, then the layout's own bindings run.
     */
    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        main.doUpdate(sender, propertyName)
    }

    override fun onHostCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onHostCreate(activity, savedInstanceState)
        main.onHostCreate(activity, savedInstanceState)
    }

    /**
     * The layout is torn down before the base controller, the reverse of the order used in
     * onHostCreate.
     */
    override fun onHostDestroy(activity: Activity) {
        main.onHostDestroy(activity)
        super.onHostDestroy(activity)
    }


}
