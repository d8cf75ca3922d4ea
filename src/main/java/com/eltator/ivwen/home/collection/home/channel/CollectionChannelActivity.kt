/*
 * Hosts the collection channel screen by driving a CollectionChannelViewModel. onCreate copies
 * intent extras into the model before the base setup runs, and setContentView passes the inflated
 * root and a new CollectionChannelView to the model's render. EventBus subscribers on the main
 * thread turn login, red-notice and follow-change events into model calls that refresh the list.
 * onPause reports how long the screen was shown. Most lifecycle overrides wrap their super call in
 * ActivityAgent.onTrace start and end markers.
 */
package com.eltator.ivwen.home.collection.home.channel

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mpcommon.bean.eventbus.CollectionFocusOnRedNotice
import com.umeng.apm.monitor.TopicFollowChangedMessage
import com.umeng.apm.monitor.UserSignedInMessage
import com.umeng.apm.monitor.TypeMarker
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale

/**
 * Collection栏目Activity
 */
@TypeMarker
class CollectionChannelActivity : AbstractBaseActivity() {

    /**
     * Created with the activity, so the model and its paging state live exactly as long as this
     * instance.
     */
    private val model = CollectionChannelViewModel()

    override fun getContentViewID(): Int {
        return R.layout.activity_home_collection_channel
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        // The cast throws if the layout root is not a ViewGroup.
        model.render(view as ViewGroup, CollectionChannelView(this), false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityAgent.onTrace("com.eltator.ivwen.home.collection.home.channel.CollectionChannelActivity", "onCreate", true)
        // A missing extra defaults to "0", which still passes the isNotBlank check in onPause;
        // only an empty or blank extra skips the exposure event.
        model.channelId = intent.getStringExtra("card_id") ?: "0"
        model.viewType = intent.getStringExtra("type") ?: "1"
        // View type "0" always uses the fixed title and ignores the "title" extra; any other type
        // uses that extra, or a fallback when it is absent.
        model.channelTitle = when (model.viewType) {
            "0" -> "全部订阅"
            else -> intent.getStringExtra("title") ?: "话题"
        }
        // Same split as the title: "0" maps to the all-subscriptions view id, and every other
        // value maps to the operating-topic id.
        mViewId = when (model.viewType) {
            "0" -> "AllFollowTopic" //全部订阅
            else -> "OperatingTopic"//1运营话题
        }
        // The model fields and mViewId are set before super.onCreate, so they are already filled
        // for anything the base onCreate runs, including setContentView if it is called there.
        super.onCreate(savedInstanceState)
        ActivityAgent.onTrace("com.eltator.ivwen.home.collection.home.channel.CollectionChannelActivity", "onCreate", false)
    }

    override fun onPause() {
        super.onPause()
        if (model.channelId.isNotBlank()) {
            // The time difference is divided by 1000 and formatted to one decimal, so a difference
            // of 2500 gives "2.5". The fixed locale keeps the output format the same whatever the
            // device locale is.
            val duration: Double = (onPauseTime - onResumeTime).toFloat() / 1000.0
            val durationStr = String.format(Locale.SIMPLIFIED_CHINESE, "%.1f", duration)
            UmengTracker.track("UM_Event_OperateExposure", mapOf(
                "UM_Key_Entrance" to model.channelId,
                "UM_Key_Duration" to durationStr
            ))
        }
    }

    /**
     * 红点刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFocusOnChange(message: CollectionFocusOnRedNotice) {
        // A zero id is ignored, so only real collections get a red-dot refresh.
        if (message.collectionId != 0) {
            model.refreshRed(message.collectionId)
        }
    }

    /**
     * 登录成功刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginActionExecute(event: UserSignedInMessage?) {
        // A null event is dropped. Otherwise the list reloads from the first page after sign-in.
        event?.let {
            model.loadData(true)
        }
    }

    /**
     * 关注/取关状态刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFollowStateChange(followStateRefresh: TopicFollowChangedMessage) {
        // A zero a() is skipped. Otherwise a() and b() are passed to refreshFollow as its
        // collectionId and isFollow.
        if (followStateRefresh.a() != 0) {
            model.refreshFollow(followStateRefresh.a(), followStateRefresh.b())
        }
    }

    override fun hideActionBar(): Boolean {
        return true
    }

    public override fun onRestart() {
        ActivityAgent.onTrace("com.eltator.ivwen.home.collection.home.channel.CollectionChannelActivity", "onRestart", true)
        super.onRestart()
        ActivityAgent.onTrace("com.eltator.ivwen.home.collection.home.channel.CollectionChannelActivity", "onRestart", false)
    }

    public override fun onResume() {
        ActivityAgent.onTrace("com.eltator.ivwen.home.collection.home.channel.CollectionChannelActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.eltator.ivwen.home.collection.home.channel.CollectionChannelActivity", "onResume", false)
    }

    public override fun onStart() {
        ActivityAgent.onTrace("com.eltator.ivwen.home.collection.home.channel.CollectionChannelActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.eltator.ivwen.home.collection.home.channel.CollectionChannelActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.eltator.ivwen.home.collection.home.channel.CollectionChannelActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }

}
