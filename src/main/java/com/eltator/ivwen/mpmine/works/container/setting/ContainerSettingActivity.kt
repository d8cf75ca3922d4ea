/*
 * Shows the settings screen for one work container. The container's name, id, cover image URL,
 * intro and growth source are read from the launching intent and stored on a
 * ContainerSettingModel, which loads and renders itself into the content view through a
 * ContainerSettingView. That view also gets the host's create and back-press calls. On create, the
 * screen reports a show event to two trackers, and leaving by back press always returns RESULT_OK.
 */
package com.eltator.ivwen.mpmine.works.container.setting

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mvvm2.ui.ActionBarController
import com.umeng.apm.monitor.TypeMarker
import com.umeng.apm.monitor.GrowthEventTracker

@TypeMarker
class ContainerSettingActivity : AbstractBaseActivity() {

    private var model = ContainerSettingModel()
    /**
     * Built with this activity while fields initialize, so it already exists when onCreate or
     * setContentView use it.
     */
    private var containerSettingView = ContainerSettingView(this)

    override fun getContentViewID(): Int {
        return R.layout.mine_activity_container_setting
    }

    /**
     * The model loads before it renders, and the root must be a ViewGroup or the cast throws.
     */
    override fun setContentView(view: View) {
        super.setContentView(view)
        model.load()
        model.render(view as ViewGroup,containerSettingView,true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWindowStatusBarColor(R.color.white)
        ActionBarController.buildWithRightColor(
            this,
            R.id.v_actionbar_root,
            0x0,
            { onBackPressed() },
            "作品集设置",
            null,
            0x0,
            null,
            0x0
        ).inflate()

        // A missing key gives an empty string. A present key whose value is null still passes null
        // on.
        val containerName = if (intent?.extras?.containsKey("container_name") == true){
            intent.getStringExtra("container_name")
        }else ""
        model.setContainerName(containerName)
        model.setContainerId(intent.getIntExtra("container_id",0))

        val containerCoverImgUrl = if (intent?.extras?.containsKey("container_cover_img_url") == true){
            intent.getStringExtra("container_cover_img_url")
        }else ""
        model.setCoverImgUrl(containerCoverImgUrl)

        val containerIntro = if (intent?.extras?.containsKey("container_intro") == true){
            intent.getStringExtra("container_intro")
        }else ""
        model.setIntro(containerIntro)

        // Growth source falls back to 1 when the extra or the intent is absent, just as the
        // container id above falls back to 0.
        model.setGrowthSource(intent?.getIntExtra("growth_source", 1) ?: 1)
        containerSettingView.onHostCreate(this, savedInstanceState)
        val tracker = GrowthEventTracker.a()
        val jsonObject = JSONObject()
        jsonObject.put("source",model.growthSource)
        jsonObject.put("id",model.containerId)
        tracker.a("collected_works_setup", "show",jsonObject.toJSONString())
        UmengTracker.track("UM_Event_WorksShow", mapOf(
                "UM_Key_ButtonName" to "作品集设置页面展现",
                "UM_Key_WorksId" to model.containerId,
                "UM_Key_ContentType" to "",
                "UM_Key_ContentID" to ""))
    }

    override fun onBackPressed() {
        containerSettingView.onHostBackPressed()
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun hideActionBar(): Boolean {
        return true
    }
}
