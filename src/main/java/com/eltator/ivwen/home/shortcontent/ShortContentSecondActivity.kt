/*
 * Hosts a list of short-content items. setContentView reads the "data" intent extra into a shared
 * ShortContentSecondModel, builds a ShortContentSecondController around that model, attaches its
 * view under v_content and calls onHostCreate. Property-change callbacks from the hub are
 * forwarded to the controller on the UI thread. EventBus subscribers run on the main thread and
 * patch counters, follow state and favourite flags in the JSON items of model.feedModel, then push
 * changed items back through updateItem. main is lateinit and is assigned only in setContentView,
 * so onDestroy and the listener throw if that never ran.
 */
package com.eltator.ivwen.home.shortcontent

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentAddedMessage
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentRemovedMessage
import com.eltator.ivwen.mpcommon.bean.eventbus.WorkItemEventBean
import com.eltator.ivwen.mpcommon.bean.eventbus.WorksFavStateUpdate
import com.eltator.ivwen.mvvm2.ui.ActionBarController
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.TypeMarker
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.PropertyChangeNotifier
import com.umeng.apm.monitor.AppPropertyChangeHub
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@TypeMarker
class ShortContentSecondActivity : AbstractBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Each traced lifecycle method brackets its body with onTrace(..., true) before the work
        // and onTrace(..., false) after it.
        ActivityAgent.onTrace("com.eltator.ivwen.home.shortcontent.ShortContentSecondActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        // Registers listener with the hub; onDestroy passes the same instance to shalltear.b.
        shalltear.a(listener)
        model.sourceMap = sourceKeyMap
        ActivityAgent.onTrace("com.eltator.ivwen.home.shortcontent.ShortContentSecondActivity", "onCreate", false)
    }

    private val tag = "ShortContentSecondActivity"
    /**
     * The same instance is handed to the controller in setContentView, so edits made by the event
     * handlers below are seen by the controller.
     */
    var model = ShortContentSecondModel()
    lateinit var main: ShortContentSecondController

    /**
     * Suppresses the base action bar; setContentView inflates this screen's own bar into
     * v_actionbar_root.
     */
    override fun hideActionBar(): Boolean {
        return true
    }

    override fun onResume() {
        ActivityAgent.onTrace("com.eltator.ivwen.home.shortcontent.ShortContentSecondActivity", "onResume", true)
        super.onResume()
        model.recordPage("page:onResume")

        val fromId = UmengTracker.fromPage
        AppLog.g("fromId", fromId)

        // Returning from image preview or the video detail screen keeps the earlier resumeTime, so
        // the time measured continues across that detour; any other source page restarts it.
        if (!listOf("ImagePreview", "ShortContentVideoDetail").contains(fromId)) {
            model.resumeTime = System.currentTimeMillis()
        }
        ActivityAgent.onTrace("com.eltator.ivwen.home.shortcontent.ShortContentSecondActivity", "onResume", false)
    }

    override fun onPause() {
        model.recordPage("shortContentList:onPause")
        super.onPause()
        // The cache is written after super.onPause, from model.cacheData as it stands at that
        // moment.
        model.updateCacheData(model.cacheData)
    }

    override fun onDestroy() {
        super.onDestroy()
        shalltear.b(listener)
        main.onHostDestroy(this)
    }

    override fun getContentViewID(): Int {
        return R.layout.activity_short_content_second
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        val root = view as ViewGroup
        intent?.also {
            // If the extra is missing or does not parse, the ?. chain leaves data null and
            // new_style is not set; otherwise new_style is forced to 0.
            model.data = JSONObject.parseObject(it.getStringExtra("data"))?.apply { put("new_style", 0) }
            // The rewrite runs on the serialised text, so every occurrence anywhere in the JSON
            // changes, e.g. "a?__path__=feed&b=1" becomes "a?__path__=feed-note&b=1"; a null data
            // gives a null string here and data stays null.
            val modifyContent = model.data?.toJSONString()?.replace("__path__=feed", "__path__=feed-note")
            model.data = JSON.parseObject(modifyContent)
        }

        val component = ShortContentSecondController(this@ShortContentSecondActivity, model)
        main = component
        // The controller's view is only added to the layout after this call has run with the
        // inflater and root.
        component.a(layoutInflater, root)

        // If the layout has no v_content, the ?. skips the call and the controller's view is never
        // attached.
        root.findViewById<ConstraintLayout>(R.id.v_content)?.addView(component.view)

        ActionBarController.factory.buildWithRightColor(
            this, R.id.v_actionbar_root, 0,
            { onBackPressed() }, "说说", null, 0, null,
            0
        ).inflate()


        // Called only after the view is attached and the action bar is inflated.
        component.onHostCreate(this@ShortContentSecondActivity, null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun commentAdded(message: CommentAddedMessage) {
        this.model.feedModel?.let { feedModel ->
            feedModel.items.forEach {
                if (it !is JSONObject)
                    return@forEach
                val json = it as JSONObject
                val content = it.getJSONObject("short_content")
                if (content != null && content.getString("mask_id") == message.maskId && content.getIntValue("works_type") == message.worksType) {
                    // getIntValue reads a missing key as 0, so an item without comment_count ends
                    // up at 1.
                    content["comment_count"] = content.getIntValue("comment_count") + 1
                    if (message.isShare) {
                        content["share_count"] = content.getIntValue("share_count") + 1
                    }
                    feedModel.updateItem(json)
                }
                if (it.getString("mask_id") == message.maskId && it.getIntValue("works_type") == message.worksType){
                    it["comment_count"] = it.getIntValue("comment_count") + 1
                    if (message.isShare){
                        it["share_count"] = it.getIntValue("share_count") + 1
                    }
                    feedModel.updateItem(json)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun commentRemoved(message: CommentRemovedMessage) {
        this.model.feedModel?.let { feedModel ->
            feedModel.items.forEach {
                if (it !is JSONObject)
                    return@forEach
                val json = it as JSONObject
                val content = it.getJSONObject("short_content")
                if (content != null && content.getString("mask_id") == message.maskId && content.getIntValue("works_type") == message.worksType) {
                    // When commandId equals the removed comment's id, that comment's reply_count
                    // and reply_total are subtracted along with the comment itself, e.g. 10 - 2 -
                    // 3 - 1 = 4; any other removal subtracts only 1.
                    if (message.commandId == message.comment.getLongValue("id")) {
                        content["comment_count"] = content.getIntValue("comment_count") - message.comment.getIntValue("reply_count") - message.comment.getIntValue("reply_total") - 1
                    }else {
                        content["comment_count"] = content.getIntValue("comment_count") - 1
                    }
                    feedModel.updateItem(json)
                }
                if (it.getString("mask_id") == message.maskId && it.getIntValue("works_type") == message.worksType){
                    if (message.commandId == message.comment.getLongValue("id")) {
                        it["comment_count"] = it.getIntValue("comment_count") - message.comment.getIntValue("reply_count") - message.comment.getIntValue("reply_total") - 1
                    }else {
                        it["comment_count"] = it.getIntValue("comment_count") - 1
                    }
                    feedModel.updateItem(json)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBottomStateChanged(event: WorkItemEventBean) {
        this.model.feedModel?.let { feedModel ->
            // Shared across items: a change flagged for one item carries into the next one
            var hasChanged = false
            feedModel.items.forEach {
                if (it !is JSONObject)
                    return@forEach
                if (event.event == 0) {
                    val json = it as JSONObject
                    val content = json.getJSONObject("short_content")
                    if (content != null) {
                        // Counters are overwritten as a group, and only when at least one of the
                        // four differs from the event, so an unchanged item does not set the flag.
                        if (SafeJsonGetters.a(content, "mask_id", true, "") == event.mask_id) {
                            if (content.getIntValue("is_praised") != event.is_parised ||
                                    content.getIntValue("praise_count") != event.parise_cout ||
                                    content.getIntValue("comment_count") != event.comment_count ||
                                    content.getIntValue("share_count") != event.share_count) {
                                hasChanged = true
                                content["is_praised"] = event.is_parised
                                content["praise_count"] = event.parise_cout
                                content["comment_count"] = event.comment_count
                                content["share_count"] = event.share_count
                            }
                        }
                        // Unlike the counters, follow state is not filtered by mask_id:
                        // relation_type values other than -1 are applied to every item that
                        // carries short_content.
                        if (event.relation_type != -1) {
                            val author = content.getJSONObject("author")
                            var hasFollowChanged = false
                            // A missing author counts as a change; the value is then written to
                            // work_info.author if short_content has no author key, and nothing is
                            // written if that path is absent too.
                            if (author == null || event.relation_type != author.getIntValue("relation_type")) {
                                hasFollowChanged = true
                            }
                            if (hasFollowChanged) {
                                if (content.containsKey("author")) {
                                    content.getJSONObject("author")?.also {
                                        it["relation_type"] = event.relation_type
                                    }
                                }else {
                                    content.getJSONObject("work_info")?.getJSONObject("author")?.also { it["relation_type"] = event.relation_type }
                                }
                                hasChanged = true
                            }
                        }
                        if (hasChanged) {
                            feedModel.updateItem(json)
                        }
                    }
                    if (SafeJsonGetters.a(it, "mask_id", true, "") == event.mask_id){
                        if (it.getIntValue("is_praised") != event.is_parised ||
                                it.getIntValue("praise_count") != event.parise_cout ||
                                it.getIntValue("comment_count") != event.comment_count ||
                                it.getIntValue("share_count") != event.share_count) {
                            hasChanged = true
                            it["is_praised"] = event.is_parised
                            it["praise_count"] = event.parise_cout
                            it["comment_count"] = event.comment_count
                            it["share_count"] = event.share_count
                        } else {
                            // A top-level mask_id match with identical counters clears the flag,
                            // which can undo a change found in short_content just above; the
                            // follow check below can set it again.
                            hasChanged = false
                        }
                    }
                    if (event.relation_type != -1) {
                        val author = it.getJSONObject("author")
                        var hasFollowChanged = false
                        if (author == null || event.relation_type != author.getIntValue("relation_type")) {
                            hasFollowChanged = true
                        }
                        if (hasFollowChanged) {
                            if (it.containsKey("author")) {
                                it.getJSONObject("author")?.also { it["relation_type"] = event.relation_type }
                            }else {
                                it.getJSONObject("work_info")?.getJSONObject("author")?.also { it["relation_type"] = event.relation_type }
                            }
                            hasChanged = true
                        }
                    }
                    if (hasChanged) {
                        feedModel.updateItem(json)
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshFavState(message: WorksFavStateUpdate) {
        // Skips the update for an empty maskId or a negative worksType or isFav.
        if (message.maskId.isNotEmpty() && message.worksType > -1 && message.isFav > -1) {
            // singleOrNull yields null when there are no matches or more than one, so duplicate
            // items leave every is_favorited flag unchanged.
            val item = this.model.feedModel.items.singleOrNull {
                (it as JSONObject).getString("mask_id") == message.maskId && SafeJsonGetters.c(it, "works_type", true) == message.worksType
            }
            if (item is JSONObject) {
                // Only the JSON field is set; unlike the other handlers, updateItem is not called
                // here.
                item["is_favorited"] = message.isFav
            }
        }
    }
    private val shalltear = AppPropertyChangeHub.a.a()
    /**
     * Callbacks may arrive off the main thread; runOnUiThread moves the forwarding to
     * main.main.onPropertyChanged onto the UI thread.
     */
    val listener = PropertyChangeNotifier.a_2 { sender, propertyName ->
        runOnUiThread {
            main.main.onPropertyChanged(sender, propertyName)
            when (propertyName) {
                "MPDataList:event:loadmore" ->{}
                "MPDataList:event:noMore" ->{}
                else ->{}
            }
        }
    }

    override fun onRestart() {
        ActivityAgent.onTrace("com.eltator.ivwen.home.shortcontent.ShortContentSecondActivity", "onRestart", true)
        super.onRestart()
        ActivityAgent.onTrace("com.eltator.ivwen.home.shortcontent.ShortContentSecondActivity", "onRestart", false)
    }

    override fun onStart() {
        ActivityAgent.onTrace("com.eltator.ivwen.home.shortcontent.ShortContentSecondActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.eltator.ivwen.home.shortcontent.ShortContentSecondActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.eltator.ivwen.home.shortcontent.ShortContentSecondActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }
}
