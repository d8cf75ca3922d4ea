package com.eltator.ivwen.mpmine.sidebar.setting

import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mpmine.sidebar.setting.common.CommonSettingActivity
import org.junit.Assert.assertEquals
import org.robolectric.shadows.ShadowToast
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.UserPrefs
import com.umeng.apm.monitor.GlobalKvStore
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * General settings (/mine/setting/common): turning personalised recommendations off is kept on the device.
 * Account and bindings (/mine/account/safe): an unbound phone reads "未绑定", and binding WeChat needs its app.
 */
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

        assertFalse(GlobalKvStore.a.b("MEIPIAN_RECOMMEND_FEED", true))
        assertTrue(screen.isFinishing)
        // kept for the process: the discover tab of a later test would lose its recommend channel
        GlobalKvStore.a.a("MEIPIAN_RECOMMEND_FEED", true)
    }

    @Test
    fun bindingWeChatNeedsItsApp() {
        EditorJobs.registerRoutes()
        // a signed-in user (the route asks for one), bound to nothing yet
        AccountPrefs.getInstance().setUserId("7")
        AccountPrefs.getInstance().setString(UserPrefs.PrefKeys.TOKEN, "token7")
        val screen = Robolectric.buildActivity(AccountSafeActivity::class.java, EditorJobs.startByRoute("/mine/account/safe")).setup().get()
        assertEquals("未绑定", screen.findViewById<TextView>(R.id.account_safe_phonenum_tv).text.toString())
        val wechat = screen.findViewById<TextView>(R.id.account_safe_bindwechat_state_tv)
        assertEquals("绑定", wechat.text.toString())

        wechat.performClick()
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast())
    }
}
