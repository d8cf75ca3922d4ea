/*
 * Handles a tap on one music row of an MPList. Tapping the track that is already selected does
 * nothing. Any other tap scrolls the list and may show the VipDialogs member-center dialog for VIP
 * tracks. It then tags the music JSON with the tab it came from, hands it to the adapter model's
 * changeMusic, and reports the pick through GrowthEventTracker and UmengTracker. jsonViewData is
 * the row's own JSON object and is written in place, so the added source key travels with it into
 * changeMusic.
 */
package com.eltator.ivwen.editor.ui

import android.view.View
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.logic.MusicModel
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mvvm2.ui.CommentPagerAdapter
import com.eltator.ivwen.mvvm2.ui.MPList
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpui.meipianDialog.VipDialogs
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker

class ItemClickHandler(

    val parent: PageItemFactory,

    val list: MPList<JSONArray, JSONObject, MusicModel.MusicAdapterModel>,

    private val view: MPView,

    val jsonViewData: JSONObject

) : (View) -> Unit {

    override fun invoke(p1: View) {

        onItemClick(p1)
    }

    fun onItemClick(receiver: View) {

        // Comparing with the adapter model's selectedMusic stops a re-tap on the current track
        // from scrolling, opening a dialog or sending events again.
        if (jsonViewData == list.adapterModel.parent.selectedMusic)
            return
        // Runs on every new selection before the VIP check; ScrollToItemIfVisible decides whether
        // the list actually moves.
        ScrollToItemIfVisible(this@ItemClickHandler)(list.recyclerView)
        // isVip is true only when SafeJsonGetters.c returns a positive number for is_vip, so zero
        // or a negative value counts as not VIP.
        val isVip = SafeJsonGetters.c(jsonViewData, "is_vip", true) > 0
        // Showing the dialog does not end the handler: the track is still selected and reported
        // below, with is_vip included in the payload.
        if (!AccountPrefs.getInstance().isTypeTwo && isVip) {

            VipDialogs.showMemberCenterLight(view.activity, "exclusive_music", null, null, null, "试听")
        }
        // remember which tab the music was picked from
        if (parent.outer.outer.pages.size
            > parent.outer.outer.viewPager.currentItem
        ) {

            // The size check keeps the index in range, and the cast throws ClassCastException if
            // the current page is not a CommentTabItem. A title equal to the literal gives source
            // 2; any other title or an out-of-range index gives 3.
            val tabItem = parent.outer.outer.pages[
                parent.outer.outer.viewPager.currentItem
            ] as CommentPagerAdapter.CommentTabItem
            if (tabItem.title == "收藏") {

                jsonViewData["data_music_source"] = 2
            } else {

                jsonViewData["data_music_source"] = 3
            }
        } else {

            jsonViewData["data_music_source"] = 3
        }
        // The source key is written before this call, so changeMusic receives the already tagged
        // object.
        list.adapterModel.changeMusic(
            jsonViewData,
            true
        )
        // fastjson's getIntValue yields 0 when id is absent, so an entry with no id or id 0 takes
        // the no_music_click branch, whose payload carries only mainpage.
        if (jsonViewData.getIntValue("id") != 0) {

            GrowthEventTracker.a().a(
                "music_popup",
                "category_item_click",
                JSONObject()
                    .apply {

                        // tag comes from the name of the adapter model's current musicClass, while
                        // the music fields are copied from the tapped entry as strings.
                        this["mainpage"] =
                            list.adapterModel
                                .parent.editorArticleModel.mainPage
                        this["tag"] =
                            list.adapterModel
                                .musicClass.getString("name")
                        this["music_name"] = jsonViewData.getString("name")
                        this["singer"] = jsonViewData.getString("singer")
                        this["id"] = jsonViewData.getString("id")
                        this["url"] = jsonViewData.getString("url")
                        this["type"] = "article"
                        this["is_vip"] = isVip
                    }
                    .toJSONString()
            )
        } else {

            GrowthEventTracker.a().a(
                "music_popup",
                "no_music_click",
                JSONObject()
                    .apply {

                        this["mainpage"] =
                            list.adapterModel
                                .parent.editorArticleModel.mainPage
                    }
                    .toJSONString()
            )
        }
        // Sent for every new selection, including the id-0 entry. The binding-phone value is one
        // of two literals chosen by hasPhone, and the source page is the activity's simple class
        // name.
        UmengTracker.track(
            "UM_Event_CreateProcessClick",
            mapOf(
                "UM_Key_ButtonName" to jsonViewData.getString("name"),
                "UM_Key_ButtonType" to "分类下音乐",
                "UM_Key_ContentType" to "文章",
                "UM_Key_BindingPhone" to if (AccountPrefs.getInstance().hasPhone()) "是" else "否",
                "UM_Key_MouldID" to "",
                "UM_Key_MusicID" to jsonViewData.getString("id"),
                "UM_Key_SourcePage" to view.activity.javaClass.simpleName,
                "UM_Key_CreateEntry" to
                        list.adapterModel
                            .parent.editorArticleModel.mainPage
            )
        )
    }
}
