/*
 * Hosts the live room admin list as a ViewController. Creating the view builds an MPLayout for the
 * admin list layout with an AdminListInitializer, then starts loading admins into listModel.
 * Property-change and lifecycle calls are forwarded to that layout, so the view-creating a(...)
 * must run before any of them. Item binders share fileCacheManager and listModel through this
 * controller.
 */
package com.eltator.ivwen.mplive.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPLiteFileCacheManager
import com.eltator.ivwen.mplive.MPLiveActionSheet
import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.mplive.logic.MPLiveModel
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.mvvm2.ui.MPListAdapterModel
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.ViewController

class MPLiveRoomInfoAdminListController(activity: FragmentActivity, actionSheet: MPLiveActionSheet, roomInfo: MPLiveRoomInfoController) : ViewController(activity) {
    val actionSheet: MPLiveActionSheet = actionSheet
    val roomInfo: MPLiveRoomInfoController = roomInfo
    /**
     * This is rooted at the live cache directory, and AdminItemBinder uses it to fetch icon files.
     */
    internal val fileCacheManager: MPLiteFileCacheManager
    init {
        fileCacheManager = MPLiteFileCacheManager(FileUtils.getLiveCacheDir(activity.applicationContext))
    }
    /**
     * This is assigned only in the view-creating a(...); the forwarding overrides fail before that
     * call.
     */
    private lateinit var main: ViewController
    override fun a(sender: Any, propertyName: String) {
        main.a(sender, propertyName)
    }
    override fun a(layoutInflater: LayoutInflater, container: ViewGroup) : View {
        main = MPLayout(D(), R.layout.live_room_info_admin_list, R.id.live_room_info_admin_list, AdminListInitializer(this))
        e(main.a(layoutInflater, container))
        listModel.loadList()
        return B()!!
    }
    override fun a(activity: Activity, savedInstanceState: Bundle?) {
        super.a(activity, savedInstanceState)
        main.a(activity, savedInstanceState)
    }
    /**
     * The layout stops before the base class, the reverse of the order in which a(activity, ...)
     * starts them.
     */
    override fun e(activity: Activity) {
        main.e(activity)
        super.e(activity)
    }
    /**
     * The list model is built at construction from roomInfo.liveModel(); AdminRemoveClickListener
     * edits its items directly.
     */
    internal val listModel: ListModel = ListModel(roomInfo.liveModel())
    class ListModel(val parent: MPLiveModel) : MPListAdapterModel<JSONArray, JSONObject>() {
        override val items: JSONArray = JSONArray()
        override fun getItemData(position: Int) : JSONObject {
            return items.getJSONObject(position)
        }
        // All rows share one view type.
        override fun getItemViewType(position: Int): Int {
            return 0
        }
        fun loadList() {
            parent.loadAdminList {
                // Replaces the existing items with the loaded admins, then signals the list to
                // refresh.
                items.clear()
                items.addAll(it)
                a("MPDataList:event:refresh")
            }
        }
    }
}
