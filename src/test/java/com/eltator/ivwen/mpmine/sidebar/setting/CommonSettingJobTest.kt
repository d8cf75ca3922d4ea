package com.eltator.ivwen.mpmine.sidebar.setting

import androidx.appcompat.widget.SwitchCompat
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mpmine.sidebar.setting.common.CommonSettingActivity
import com.umeng.apm.monitor.bcy
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** General settings (/mine/setting/common): turning personalised recommendations off is kept on the device. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class CommonSettingJobTest {

    @Test
    fun recommendationsAreTurnedOff() {
        EditorJobs.registerRoutes()
        MineRoutes.register()
        val intent = EditorJobs.startByRoute("/mine/setting/common")
        val screen = Robolectric.buildActivity(CommonSettingActivity::class.java, intent).setup().get()
        val switch = screen.findViewById<SwitchCompat>(R.id.v_recommend_switch)
        assertTrue(switch.isChecked)

        switch.performClick()
        screen.onBackPressed()

        assertFalse(bcy.a.b("MEIPIAN_RECOMMEND_FEED", true))
        assertTrue(screen.isFinishing)
    }
}
