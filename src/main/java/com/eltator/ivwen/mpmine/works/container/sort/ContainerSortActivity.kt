/*
 * Shows the container sort screen as a full-window activity. The model is rendered into the
 * content view with a ContainerSortViewCallback, loaded once the window is set up in onCreate, and
 * disposed of in onDestroy. Backing out counts as cancelling the sort and is reported to two
 * trackers.
 */
package com.eltator.ivwen.mpmine.works.container.sort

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

class ContainerSortActivity : AbstractBaseActivity() {

    private var model = MineContainerSortModel()

    override fun getContentViewID(): Int {
        return R.layout.mine_activity_container_sort
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        model.render(view as ViewGroup, ContainerSortViewCallback(this), false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTranslucentStatusDark()

        //全屏
        val window = window
        // Clearing the decor padding and making the window match its parent in both directions,
        // anchored at the bottom, lets the layout fill the screen.
        window.decorView.setPadding(0, 0, 0, 0)
        val lp = window.attributes
        lp.gravity = Gravity.BOTTOM
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = lp
        model.load()
    }

    override fun onDestroy() {
        super.onDestroy()
        model.dispose()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        val tracker = GrowthEventTracker.a()
        val jsonObject = JSONObject()
        // The model's list starts with one header entry, so the number of real containers is size
        // minus one. For example, 4 entries report 3, and a list of 0 or 1 entries reports 0.
        jsonObject.put("number",if (model.containers.size > 1) model.containers.size - 1 else 0)
        tracker.a("collected_works", "sort_qx_click",jsonObject.toJSONString())
        UmengTracker.track("UM_Event_WorksClick", mapOf(
                "UM_Key_ButtonName" to "排序取消",
                "UM_Key_WorksId" to "",
                "UM_Key_ContentType" to "",
                "UM_Key_ContentID" to ""))
    }

    override fun hideActionBar(): Boolean {
        return true
    }
}
