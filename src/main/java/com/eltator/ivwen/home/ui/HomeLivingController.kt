package com.eltator.ivwen.home.ui

import android.app.Activity
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.StyleSpan
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.HomeDiscoverTabModel
import com.eltator.ivwen.mvvm2.ui.MPDataList
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.StatefulViewController

/**
 * The live ("讲堂") channel's page: the live rooms on air ([HomeDiscoverTabModel.HomeLivingModel]'s
 * dataList), one row each (cover and title); a tap enters the anchor's room (/live/room).
 */
class HomeLivingController(activity: FragmentActivity, override var model: HomeDiscoverTabModel.HomeLivingModel) :
    StatefulViewController<HomeDiscoverTabModel.HomeLivingModel>(activity) {

    /** Bold text in the lecture channel's cards (a course's name or price). */
    class BoldStyleSpan : StyleSpan(Typeface.BOLD) {
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isFakeBoldText = true
        }
    }

    private val list = MPDataList<JSONArray, JSONObject, HomeDiscoverTabModel.HomeLivingModel.LiveListModel>(
        activity,
        model.dataList(),
        arrayListOf({ liveRow(activity) })
    )

    private fun liveRow(activity: FragmentActivity) = MPLayout(activity, R.layout.home_live_channel_item) {
        doUpdate { sender, _ ->
            val live = sender as? JSONObject ?: return@doUpdate
            findViewById<TextView>(R.id.home_live_channel_item_title)?.text = live.getString("title")
            findViewById<MPDraweeView>(R.id.home_live_channel_item_cover)?.setImageUrl(live.getString("cover_img"))
            setClickAction {
                ARouter.getInstance().build("/live/room")
                    .withString("anchor_id", live.getString("anchor_user_id"))
                    .navigation(activity)
            }
        }
    }

    fun attachView(inflater: LayoutInflater, container: ViewGroup): View {
        setRootView(list.build(inflater, container))
        return rootView!!
    }

    /** Starts listening to the model and loads the rooms when none are shown. */
    fun attachActivity(activity: Activity, savedInstanceState: Bundle?) {
        onHostCreate(activity, savedInstanceState)
        list.onHostCreate(activity, savedInstanceState)
        if (model.dataList().items().isEmpty()) {
            model.refreshLive()
        }
    }

    fun onResumeMain(activity: Activity) {
        list.onHostResume(activity)
    }

    fun onPauseMain(activity: Activity) {
        list.onHostPause(activity)
    }

    fun onDestroyMain(activity: Activity) {
        list.onHostDestroy(activity)
        onHostDestroy(activity)
    }

    /** Passes a page event ([event], from [sender]) on as if the model had sent it. */
    fun notifyEvent(sender: Any, event: String) {
        a(sender, event)
    }

    override fun a(sender: Any, propertyName: String) {
        super.a(sender, propertyName)
        if (propertyName == "HomeLivingModel:scrollTop") {
            list.scrollToPosition(0)
        }
    }
}
