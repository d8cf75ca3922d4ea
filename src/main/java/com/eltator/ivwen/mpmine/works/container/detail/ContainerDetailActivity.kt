/*
 * Shows a container's detail page and keeps it current. onCreate initializes the model.
 * setContentView copies intent extras into it, renders it into the root view and sends two
 * show-tracking events. Afterwards, base bus events and EventBus article-deletion messages either
 * refresh the model or update its counts in place.
 */
package com.eltator.ivwen.mpmine.works.container.detail

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.service.ContainerService
import com.umeng.apm.monitor.getIntSafe
import com.umeng.apm.monitor.ArticleDeletedMessage
import com.umeng.apm.monitor.CodedBusEvent
import com.umeng.apm.monitor.TypeMarker
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.c
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@TypeMarker
class ContainerDetailActivity : AbstractBaseActivity() {
    private var containerDetailView = ContainerDetailView(this)
    private var model = ContainerDetailModel()


    override fun getContentViewID(): Int {
        return R.layout.mine_activity_container_detail
    }

    override fun setContentView(view: View) {
        super.setContentView(view)

        // With a null intent none of the setters run, so the model keeps whatever values it
        // already holds.
        if (this.intent != null) {
            model.setContainerId(intent.getIntSafe("container_id"))
            // Each string extra falls back to "" when the bundle is missing or lacks the key.
            // show_type is the exception and falls back to "1".
            model.setContainerName(
                if (intent == null || intent.extras == null || !intent.extras!!.containsKey("container_name")) ""
                else this.intent.getStringExtra("container_name")
            )
            model.setCoverImgUrl(
                if (intent == null || intent.extras == null || !intent.extras!!.containsKey("container_cover_img_url")) ""
                else this.intent.getStringExtra("container_cover_img_url")
            )
            model.setIntro(
                if (intent == null || intent.extras == null || !intent.extras!!.containsKey("container_intro")) ""
                else this.intent.getStringExtra("container_intro")
            )
            model.setMine(intent.getBooleanExtra("is_mine", true))

            model.setAuthorId(
                if (intent == null || intent.extras == null || !intent.extras!!.containsKey("author_id")) ""
                else this.intent.getStringExtra("author_id")
            )
            model.setNickName(
                if (intent == null || intent.extras == null || !intent.extras!!.containsKey("nick_name")) ""
                else this.intent.getStringExtra("nick_name")
            )
            model.setHeadImgUrl(
                if (intent == null || intent.extras == null || !intent.extras!!.containsKey("head_img_url")) ""
                else this.intent.getStringExtra("head_img_url")
            )
            // A missing follower_count becomes 0.
            model.setFollowerCount(intent.getIntExtra("follower_count", 0))
            model.setShowType(
                if (intent == null || intent.extras == null || !intent.extras!!.containsKey("show_type")) "1"
                else this.intent.getStringExtra("show_type")
            )
            // Mine ends up true only when show_type is "0". For example, an intent without
            // show_type takes the default "1" and gives false.
            model.setMine(model.getShowType() == "0")
            // Passes the base activity's sourceKeyMap to the model.
            model.setSourceKeyMap(sourceKeyMap)
        }

        // Rendering runs whether or not the extras were copied above.
        model.render(view as ViewGroup, containerDetailView, false)

        //umeng自定义埋点
        val growthEvent = JSONObject()
        // Gives a payload such as {"is_self":0,"id":42}, with the boolean isSelf() turned into 1
        // or 0.
        growthEvent["is_self"] = if (model.isSelf()) 1 else 0
        growthEvent["id"] = model.getContainerId()

        GrowthEventTracker.a().a("collected_works_detail", "show", growthEvent.toJSONString())
        UmengTracker.track(
            "UM_Event_WorksShow", mapOf(
                "UM_Key_ButtonName" to "作品集详情页展现",
                "UM_Key_WorksId" to model.getContainerId(),
                "UM_Key_ContentType" to "",
                "UM_Key_ContentID" to ""
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        this.setTranslucentStatusDark()

        this.model.initialize()
    }

    /**
     * Base handling runs first. The branch then depends on the value of event.a(), and any value
     * other than 1001 or 1200 is ignored.
     */
    override fun <T> receiveEvent(event: CodedBusEvent<T>) {
        super.receiveEvent(event)

        when (event.a()) {
            1001 -> {
                // The model refreshes only while ContainerService still returns a container for
                // this id. A null lookup leaves the page unchanged.
                if (ContainerService.getContainer(model.getContainerId()) != null) {
                    model.refreshData()
                }
            }
            1200 -> {
                // A payload that is not a JSONObject becomes null and is skipped.
                val result = (event.b() as? JSONObject)
                if (result != null) {
                    // Both keys are required. A payload with only works_count changes nothing.
                    if (result.containsKey("visit_count") && result.containsKey("works_count")) {
                        // Passes the works count first and the visit count second, each read with
                        // c(key, true).
                        model.updateCounts(
                            result.c("works_count", true),
                            result.c("visit_count", true)
                        )
                    }
                }
            }
        }
    }

    /**
     * Delivered on the main thread. Every ArticleDeletedMessage triggers a full refresh, whatever
     * article it names.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun articleDeleteMsg(message: ArticleDeletedMessage) {
        this.model.refreshData()
    }

    override fun hideActionBar(): Boolean {
        return true
    }
}
