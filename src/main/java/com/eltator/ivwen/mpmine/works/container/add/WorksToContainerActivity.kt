/*
 * Shows the add-works-to-container screen as a window pinned to the bottom that fills the screen.
 * onCreate sets up the window. setContentView then renders the model into the inflated root and
 * loads the container_id and growth_source extras into it. It closes the screen when no id was
 * passed. Otherwise it initializes the model and sends two show-tracking events built from those
 * values.
 */
package com.eltator.ivwen.mpmine.works.container.add

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mpmine.R
import com.umeng.apm.monitor.GrowthEventTracker

class WorksToContainerActivity : AbstractBaseActivity() {
    private var worksToContainerModel = WorksToContainerModel()
    /**
     * Built with this activity while fields initialize, before onCreate runs.
     */
    private var worksToContainerView = WorksToContainerView(this)

    override fun getContentViewID(): Int {
        return R.layout.mine_activity_works_to_container
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        // The third argument is true here, while ContainerDetailActivity passes false.
        worksToContainerModel.render(
            view as ViewGroup, worksToContainerView,
            true
        )
        // -100 marks a missing id, whether the intent is null or lacks the extra. For example, an
        // intent with no container_id gives -100, which triggers finish below.
        worksToContainerModel.setContainerId(intent?.getIntExtra("container_id", -100) ?: -100)
        worksToContainerModel.setGrowthSource(intent?.getIntExtra("growth_source", 1) ?: 1)
        // finish() only schedules closing, so return here to skip initialize and tracking below.
        if (worksToContainerModel.getContainerId() == -100) {
            finish()
            return
        }
        worksToContainerModel.initialize()
        //umeng自定义埋点
        val growthEvent = JSONObject()
        // Serialized below as a string such as {"source":1,"id":42}, where source defaults to 1.
        growthEvent["source"] = worksToContainerModel.getGrowthSource()
        growthEvent["id"] = worksToContainerModel.getContainerId()

        GrowthEventTracker.a().a("collected_works_edit_pop", "show", growthEvent.toJSONString())
        // The second tracker gets a fixed button label and empty content fields, keyed by the same
        // container id.
        UmengTracker.track(
            "UM_Event_WorksShow", mapOf(
                "UM_Key_ButtonName" to "添加作品弹层展现",
                "UM_Key_WorksId" to worksToContainerModel.getContainerId(),
                "UM_Key_ContentType" to "",
                "UM_Key_ContentID" to ""
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setTranslucentStatusDark() //设置全屏Window
        // Clears the decor padding so the bottom-gravity, match-parent window below has no inset
        // around the content.
        this.window.decorView.setPadding(0, 0, 0, 0)
        val wlp = this.window.attributes
        wlp.gravity = Gravity.BOTTOM
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT
        // Assigning the changed attributes back to the window is what applies the gravity and
        // size.
        this.window.attributes = wlp
    }

    override fun hideActionBar(): Boolean {
        return true
    }
}
