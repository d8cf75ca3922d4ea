/*
 * Handles list and pager property events for one music category list. On host resume it brings the
 * selected music into view when that item lies outside the visible range, then signals a data
 * change. Page-shown and refresh events only signal the data change. On a page-track event it
 * reports exposure of the completely visible items. If items are already laid out, it hands this
 * off to ReportVisibleMusicRunnable on the UI thread. Otherwise it stores a deferred callback
 * through controller.setItemClick, and that callback clears itself once it has reported.
 */
package com.eltator.ivwen.video.album

import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mvvm2.ui.MPList
import com.eltator.ivwen.video.R
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.EventTracker
import com.umeng.apm.monitor.getString

/**
 * Holds the controller whose item-click slot receives the deferred exposure callback, and
 * thisList, whose recyclerView supplies the layout manager in the track branch.
 */
internal class ListEventHandler(private val controller: ImagesVideoMusicChooserController, private val thisList: MPList<JSONArray, JSONObject, ImagesVideoModel.MusicChooserModel.MusicAdapterModel>) : Function3<MPList<JSONArray, JSONObject, ImagesVideoModel.MusicChooserModel.MusicAdapterModel>, Any, String, Unit> {

    /**
     * Forwards to onListEvent, so an instance can be passed wherever a (list, sender,
     * propertyName) function is expected.
     */
    override fun invoke(p1: MPList<JSONArray, JSONObject, ImagesVideoModel.MusicChooserModel.MusicAdapterModel>, p2: Any, p3: String) {
        onListEvent(p1, p2, p3)
    }

    /**
     * propertyName alone picks the branch, and sender is never read. Names not listed fall through
     * the when and do nothing.
     */
    fun onListEvent(list: MPList<JSONArray, JSONObject, ImagesVideoModel.MusicChooserModel.MusicAdapterModel>, sender: Any, propertyName: String) {
        when (propertyName){
            "MPList:event:onHostResume" -> {
                // Scroll the selected music into view if it is off screen
                list.onRecyclerView(R.id.swipe_target){
                    // The scroll step is skipped entirely when no music is selected.
                    list.model.chooserModel.videoModel.selectedMusic?.run{
                        val lMan = this@onRecyclerView.layoutManager as LinearLayoutManager
                        // The selected object is looked up among this list's items. The result is
                        // -1 when it belongs to another category, and then nothing scrolls.
                        val index = list.model.items.indexOf(this)
                        if (index != -1) {
                            // Example: if visible positions are 3..8, index 12 or 1 triggers a
                            // scroll, while index 5 is left as is.
                            if(index < lMan.findFirstVisibleItemPosition() || index > lMan.findLastVisibleItemPosition()){
                                // post queues the scroll to run later on the UI thread instead of
                                // inside this callback.
                                this@onRecyclerView.post{
                                    this@onRecyclerView.scrollToPosition(index)
                                }

                            }

                        }

                    }
                }
                // Sent whether or not a scroll happened, and also when nothing is selected.
                list.model.a("MPList:event:datachanged")
            }
            "MPViewPager:event:page:shown", "MPDataList:event:refresh" -> {
                list.model.a("MPList:event:datachanged")
            }
            "MPViewPager:event:page:track"->{
                list.onRecyclerView(R.id.swipe_target) {
                    val lMan = thisList.recyclerView.layoutManager as LinearLayoutManager
                    // Both positions are -1 when no item is completely visible, for example before
                    // the first layout or with an empty list.
                    if(lMan.findFirstCompletelyVisibleItemPosition() > -1 && lMan.findLastCompletelyVisibleItemPosition() > -1) {
                        list.activity.runOnUiThread(
                            ReportVisibleMusicRunnable(list, lMan)
                        )
                    }else{
                        // Nothing is laid out yet: report exposure once visible items are known
                        controller.setItemClick {
                            // The positions are checked again when the callback runs. If they are
                            // still -1, the callback stays stored and can be tried again on a
                            // later invocation.
                            if(lMan.findFirstCompletelyVisibleItemPosition() > -1 && lMan.findLastCompletelyVisibleItemPosition() > -1) {
                                val firstVisibleItem = lMan.findFirstCompletelyVisibleItemPosition()
                                val lastVisibleItem = lMan.findLastCompletelyVisibleItemPosition()
                                // The range is inclusive, so positions 2..6 produce five reports.
                                for(i in firstVisibleItem..lastVisibleItem) {
                                    // Each item sends a popup exposure event built from its name,
                                    // id, singer, url and VIP flag, plus the category name and the
                                    // fixed type "photo".
                                    EventTracker.getInstance().trackViewClickExt1("music_popup", "music_show", JSONObject().apply {
                                        this["music_name"] = list.model.items.getJSONObject(i).getString("name")
                                        this["id"] = list.model.items.getJSONObject(i).getString("id")
                                        this["type"] = "photo"
                                        this["tag"] = list.model.category.getString("name", true)
                                        this["singer"] = list.model.items.getJSONObject(i).getString("singer", true)
                                        this["url"] = list.model.items.getJSONObject(i).getString("url", true)
                                        this["is_vip"] = list.model.items.getJSONObject(i).getBooleanValue("is_vip")
                                    }.toJSONString())
                                    // A second analytics event is sent per item, carrying the same
                                    // name and id together with the source activity and the
                                    // creation entry.
                                    UmengTracker.track(
                                        "UM_Event_CreateProcessExposure", mapOf(
                                            "UM_Key_ButtonName" to list.model.items.getJSONObject(i).getString("name"),
                                            "UM_Key_ButtonType" to "分类下音乐",
                                            "UM_Key_ContentType" to "影集",
                                            "UM_Key_BindingPhone" to if (AccountSpUtils.getInstance().hasMigratedStringG()) "是" else "否",
                                            "UM_Key_MouldID" to "",
                                            "UM_Key_MusicID" to list.model.items.getJSONObject(i).getString("id"),
                                            "UM_Key_SourcePage" to list.activity.javaClass.simpleName,
                                            "UM_Key_CreateEntry" to list.model.chooserModel.videoModel.createParams.getString("mainpage")
                                        )
                                    )
                                }
                                // The stored callback is removed only after a report has gone out.
                                controller.setItemClick(null)
                            }
                        }
                    }
                }
            }

        }
    }


}
