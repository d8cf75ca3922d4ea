/*
 * Supplies the row view for an MPList of JSON items: invoking the factory returns an MPView built
 * from the focus-on image layout, whose update callback binds the cover, badge, caption and blue
 * marker from the item JSON. Each item is either the "all" entry or a single account. That flag is
 * computed once per update and shared by the bindings and the click handler. A click first sends a
 * Umeng event whose parameters depend on the flag, then navigates to the item's uri.
 */
package com.eltator.ivwen.home.ui.othercard

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.HomeDiscoverTabModel
import com.eltator.ivwen.mvvm2.ui.MPList
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.router.RouterWrapper
import com.umeng.apm.monitor.SafeJsonGetters

/**
 * 关注我的关注，图片列表项适配器
 */
class FocusOnNoticeAdapterFactory(private val activity: Activity
): ((MPList<JSONArray, JSONObject, HomeDiscoverTabModel.HomeFollowingModel.LiveAdapterModel>) -> MPView) {
    override fun invoke(list: MPList<JSONArray, JSONObject, HomeDiscoverTabModel.HomeFollowingModel.LiveAdapterModel>): MPView {
        return list.createAdapter()
    }

    private fun MPList<JSONArray, JSONObject, HomeDiscoverTabModel.HomeFollowingModel.LiveAdapterModel>.createAdapter(): MPView {
        return MPView(
            activity,
            R.layout.item_home_focus_on_image_layout
        ) {

            // Updates whose sender is not a JSONObject return early, so the row keeps whatever it
            // last showed.
            doUpdate { sender: Any, propertyName: String ->

                if (!(sender is JSONObject)) {
                    return@doUpdate
                }
                // Only the exact value "all" marks the entry row; any other value treats the item
                // as a single account.
                val isAll = SafeJsonGetters.a(sender, "focus_on_item_type", true) == "all"

                // The cover binding gets both the flag and the item JSON, while the badge below
                // gets the flag alone.
                bind(
                    R.id.img_focus_on_cover,
                    FocusOnNoticeAvatarBind(isAll, sender)
                )

                bind(
                    R.id.vimg_all_focus_on,
                    FocusOnNoticeAvatarBadge(isAll)
                )

                bind<TextView>(
                    R.id.tv_image_des
                ) {
                    // The "all" entry shows a fixed label in place of friend_name.
                    text = if (isAll) {
                        "全部关注"
                    } else {
                        SafeJsonGetters.a(sender, "friend_name", true)
                    }
                }

                //蓝v标识
                bind<ImageView>(
                    R.id.vimg_bule_circle
                ) {
                    // Shown only when blue_icon is 1; any other value uses GONE, so the marker
                    // takes no layout space.
                    visibility =
                        if (SafeJsonGetters.c(sender, "blue_icon", true) == 1) View.VISIBLE else View.GONE
                }

                onClick {
                    // The "all" entry reports only a button name, while an account row reports its
                    // id, list position, blue marker state and exposure id.
                    if (isAll == true) {
                        val params = JSONObject()
                        params["UM_Key_ButtonName"] = "全部关注头像"
                        UmengTracker.track("UM_Event_ModularClick", params)
                    } else {
                        val params = JSONObject()
                        params["UM_Key_AuthorID"] = SafeJsonGetters.a(sender, "id", true)
                        params["UM_Key_Location"] = SafeJsonGetters.c(sender, "__position__", true)
                        // Uses the same blue_icon == 1 test as the marker binding, so the report
                        // matches what the row displays.
                        params["UM_Key_IsBluePoint"] = if (SafeJsonGetters.c(sender, "blue_icon", true) == 1) {
                            "有"
                        } else {
                            "无"
                        }
                        params["UM_Key_ClickId"] = SafeJsonGetters.a(sender, "exposure_id", true)
                        UmengTracker.track("UM_Event_HeadClick", params)
                    }
                    // Runs for both kinds of row after tracking. A missing uri falls back to an
                    // empty string, and the safe call skips navigation when no postcard is built.
                    RouterWrapper.buildPostcard(sender.getString("uri") ?: "")?.navigation(activity)
                }
            }
        }
    }
}
