/*
 * Screen for one collection (also reached with a topic id): it reads ids, name, tab, content type
 * and mask id from the launching intent into CollectionDetailModel, binds a CollectionDetailView
 * and passes host lifecycle calls on to that view. A local broadcast receiver gathers the distinct
 * content ids browsed in this collection and, once five are gathered, stores a per-collection key
 * and shows a follow tip. EventBus handlers refresh or reload the model, switch tabs and write
 * announcement data into model.extInfo. collectionDetailView is lateinit and set only in
 * setContentView, so that must run before onCreate, pause, resume or destroy use it.
 */
package com.eltator.ivwen.home.page

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.lifecycle.ViewModelProviders
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.app.MPApplication
import com.umeng.apm.monitor.MeipianLoginMessage
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.CollectionDetailModel
import com.eltator.ivwen.home.ui.CollectionDetailView
import com.eltator.ivwen.mpcommon.bean.eventbus.MessageCollectionReload
import com.eltator.ivwen.mpcommon.bean.eventbus.MessageCollectionTabChange
import com.eltator.ivwen.mpcommon.bean.eventbus.MessageWorksPublish
import com.eltator.mpui.AppRuntime
import com.umeng.apm.monitor.getIntSafe
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.TypeMarker
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.GlobalKvStore
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@TypeMarker
class CollectionDetailActivity : AbstractBaseActivity() {
    private lateinit var collectionDetailView: CollectionDetailView
    /**
     * Distinct browsed content ids, reassigned to a new list on each merge; once it holds five or
     * more, later broadcasts are ignored.
     */
    private var browsedContents = mutableListOf<String>()
    var model = CollectionDetailModel()


    // 浏览满 5 篇内容后显示关注提示
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Stops after the tip has been triggered, so one activity instance shows it at most
            // once.
            if (browsedContents.size >= 5){
                return
            }
            // A broadcast without collection_id reads as 0, so it only matches when the model's id
            // is also 0.
            if (intent != null && model.collectionId == intent.getIntExtra("collection_id", 0)) {
                browsedContents.addAll(intent.getStringArrayListExtra("contents") ?: listOf())
                // Example: [a, b] plus [b, c] becomes [a, b, c], so a repeated id does not count
                // toward five.
                browsedContents = browsedContents.distinct().toMutableList()
                AppLog.g(
                    this@CollectionDetailActivity::class.java.simpleName,
                    browsedContents.toString()
                )
                // The list can jump past five in one broadcast (e.g. 3 plus 4 new ids), and the
                // tip still shows.
                if (browsedContents.size >= 5) {
                    // The key is the collection id followed by _show_follow_tip, e.g.
                    // 42_show_follow_tip.
                    GlobalKvStore.a.e("${model.collectionId}_show_follow_tip")
                    val appRuntime=ViewModelProviders.of(this@CollectionDetailActivity).get(AppRuntime::class.java)
                    appRuntime.showFollowTip(this@CollectionDetailActivity, findViewById<ViewGroup>(R.id.fl_follow_tip_container)){
                        collectionDetailView.onPopupFollow()
                    }
                }


            }
        }
    }

    override fun getContentViewID(): Int {
        return R.layout.home_collection_detail_ui
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        intent?.let {
            // A missing or zero collection_id falls back to topic_id.
            model.collectionId = it.getIntSafe("collection_id")
            if (model.collectionId == 0)
                model.collectionId = it.getIntSafe("topic_id")
            model.collectionName = intent.getStringExtra("collection_name") ?: ""
            model.tab = it.getIntSafe("tab", -1)
            // A missing content_type makes the !! throw and a non-numeric one makes toInt throw,
            // which skips the mask reads; the catch then tries mask_id. An empty content_mask_id
            // also falls back to mask_id.
            try {
                model.contentType = intent.getStringExtra("content_type")!!.toInt()
                model.maskId = intent.getStringExtra("content_mask_id")!!
                if (model.maskId.isNullOrEmpty()) {
                    model.maskId = intent.getStringExtra("mask_id")!!
                }
            }catch (e1 : Exception){
                Log.d("话题详情获取参数异常", e1.toString())
                try {
                    if (model.maskId.isNullOrEmpty()) {
                        model.maskId = intent.getStringExtra("mask_id")!!
                    }
                }catch (e2 : Exception) {
                    Log.d("话题详情获取参数异常", e2.toString())
                }
            }
        }
        collectionDetailView =
                CollectionDetailView(this@CollectionDetailActivity)
        model.bindView((view as ViewGroup), collectionDetailView, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        collectionDetailView.onHostCreate(this, savedInstanceState)
        
        setTranslucentStatusDark()
        // pageExtras becomes the JSON payload of the show event sent just below.
        model.pageExtras.put("talk_id", model.collectionId)
        model.pageExtras.put("path", sourcePath)
        model.sourceKeyMap = sourceKeyMap
        model.sourcePath = sourcePath

        model.refresh()
        GrowthEventTracker.a().a(
                "talk_detail_channel",
                "talk_detail_channel_show",
                model.pageExtras.toJSONString()
        )
        // Registered with this activity, unregistered with the application context in onDestroy;
        // LocalBroadcastManager keeps one instance per application, so both calls reach the same
        // manager.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(receiver, IntentFilter("MPCollectionFollowTipModel_BROADCAST_ACTION"))
    }

    /** The topic is gone (the view shows so): no follow tip for it any more. */
    fun onCollectionRemoved() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
    }

    override fun onDestroy() {
        collectionDetailView.onHostDestroy(this)
        LocalBroadcastManager.getInstance(MPApplication.getInstance().applicationContext)
            .unregisterReceiver(receiver)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshListAddTopic(message: MessageWorksPublish) {
        // Publishing dynamic content leaves the list as is; any other works type refreshes it.
        if (message.worksType == WorksType.DynamicContent.value()) {
            //发动再不刷新
        } else
            model.refresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(message: MessageCollectionReload) {
        val intent = message.bundle
        // Same collection_id to topic_id fallback as in setContentView, read from the event's
        // bundle.
        var collectionId = intent.getIntSafe("collection_id")
        val noticeTitle = intent.getString("announcement_name")

        if (collectionId == 0)
            collectionId = intent.getIntSafe("topic_id")
        parseIntent(intent)

        // Only a different id resets name and tab and reloads; the same id keeps the current data.
        if (model.collectionId != collectionId) {
            model.collectionId = collectionId
            model.collectionName = intent.getString("collection_name", "")
            model.tab = intent.getIntSafe("tab", -1)
            model.reloadData()
        }

        val noticeUrl = intent.getString("announcement_url")
        // The announcement is written whether or not the id changed; with no extInfo or no ext
        // object nothing is stored, yet the view is still notified.
        model.extInfo?.getJSONObject("ext")?.apply {
            put("affiche_title", noticeTitle)
            put("affiche_url", noticeUrl)
        }
        collectionDetailView.onPropertyChanged(0, "collection:announcement:name:change")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeTabIndex(message: MessageCollectionTabChange) {
        collectionDetailView.setCurrentItemPage(message.index)
    }


    override fun onPause() {
        collectionDetailView.onHostPause(this)
        super.onPause()
    }

    override fun onResume() {
        collectionDetailView.onHostResume(this)
        super.onResume()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result with data for request 1001 is handled; managers at level 2 get
        // relation_type set to the returned host_member_type, or 0 if it is absent.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
            val hostMemberType = data.getIntExtra("host_member_type", 0)
            model.extInfo?.getJSONArray("managers")
                ?.filterIsInstance<JSONObject>()
                ?.filter {
                    it.getIntValue("level") == 2
                }
                ?.forEach {
                    it.put("relation_type", hostMemberType)
                }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(loginEvent: MeipianLoginMessage?) {
        // A null login event is ignored.
        loginEvent?.let {
            model.refreshLoginState()
        }
    }

    override fun hideActionBar(): Boolean {
        return true
    }


    override fun onRestart() {
        super.onRestart()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }
}
