package com.eltator.ivwen.home.pop.view

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.service.MainServiceLauncher
import com.eltator.ivwen.leveldialog.LevelDialogManager
import com.eltator.ivwen.leveldialog.MpVipReminderDialogFragment
import com.eltator.ivwen.leveldialog.MpVipReminderDialogModel
import com.eltator.ivwen.main.page.MemberCenterActivity
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.service.AppService
import com.umeng.apm.monitor.ConfigStore
import com.umeng.apm.monitor.UserKvStore
import com.umeng.apm.monitor.GlobalKvStore
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * The dialogs the main screen queues on its start (LevelDialogManager): the interest picker (/interest/select) that a
 * signed-in user who has to choose gets, with the server's categories, whose choice the server keeps; the update dialog
 * (/dialog/update) that the start's version check (go/app/version/check) queues when the server holds a newer release,
 * whose update button downloads the new apk.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class LaunchDialogsJobTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            BackendStub.start()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = BackendStub.stop()
    }

    @After
    fun tearDown() {
        // the server's newer release would reach the update check of a later test's app start
        BackendStub.reset()
        LevelDialogManager.removeAllData()
        ConfigStore.a().a("need_select_interest", false)
        UserKvStore.a(InterestCatesFragment.showCountKey, 0)
        UserKvStore.a(InterestCatesFragment.showTimestampKey, 0L)
        if (MpVipReminderDialogModel.currentKey.isNotEmpty()) GlobalKvStore.a(MpVipReminderDialogModel.currentKey, false)
    }

    @Test
    fun theInterestPickerSendsTheChosenCategories() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val me = EditorJobs.signIn("lin")
        val cates = listOf("旅行", "美食", "摄影").map { BackendStub.store.table("interest_cates").insert(JSONObject().fluentPut("name", it)) }
        ConfigStore.a().a("need_select_interest", true)
        val main = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        MainServiceLauncher.checkInterestSelection()
        LevelDialogManager.dialogFragmentShow(main, main.supportFragmentManager)
        ShadowLooper.idleMainLooper()

        val picker = main.supportFragmentManager.findFragmentByTag("TYPE_INTEREST") as InterestCatesFragment
        val list = picker.requireView().findViewById<RecyclerView>(R.id.v_list)
        EditorJobs.waitFor { list.adapter!!.itemCount == 4 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.rootview).performClick()
        list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.rootview).performClick()
        val done = picker.requireView().findViewById<TextView>(R.id.v_grantButton)
        assertEquals("完成", done.text.toString())
        done.performClick()

        EditorJobs.waitFor { BackendStub.store.table("user_interests").first { it.getString("user_id") == me.getString("user_id") } != null }
        assertEquals(cates.take(2).map { it.getIntValue("id") },
            BackendStub.store.table("user_interests").first { true }!!.getJSONArray("cates").toJavaList(Int::class.java))
    }

    @Test
    fun theVersionCheckOffersTheServersNewerRelease() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        BackendStub.store.table("app_versions").insert(JSONObject().fluentPut("version_code", 200).fluentPut("version_name", "2.0")
            .fluentPut("update_info", "修复了已知问题").fluentPut("url", BackendStub.baseUrl() + "apk/2.0.apk").fluentPut("update_type", 0))
        val main = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        AppService.helper.appVersionCheck()
        EditorJobs.waitFor { LevelDialogManager.hasDialogShow() || run { LevelDialogManager.dialogFragmentShow(main, main.supportFragmentManager); false } }

        val dialog = (main.supportFragmentManager.findFragmentByTag("TYPE_UPDATE") as MpUpdateDialogFragment).requireView()
        assertEquals("发现新版本2.0", dialog.findViewById<TextView>(R.id.tv_app_update_version_title).text.toString())
        assertEquals("修复了已知问题", dialog.findViewById<TextView>(R.id.tv_app_update_version_info).text.toString())
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.bt_app_update_version_cancle).visibility)

        // 立即更新 downloads the server's apk to where the dialog looks for it before it installs
        dialog.findViewById<View>(R.id.bt_app_update_version_update).performClick()
        val downloads = shadowOf(main.getSystemService(android.app.DownloadManager::class.java))
        val request = shadowOf((0L..2L).mapNotNull { downloads.getRequest(it) }.single())
        assertEquals(BackendStub.baseUrl() + "apk/2.0.apk", request.uri.toString())
        assertEquals(FileUtils.getApkDirPath(main) + "meipian_200.apk", request.destination.path)
    }

    /** An apk of that release already on the device that is not the server's file: 立即更新 downloads the release anew. */
    @Test
    fun aStaleApkOfTheReleaseIsDownloadedAgain() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        BackendStub.store.table("app_versions").insert(JSONObject().fluentPut("version_code", 200).fluentPut("version_name", "2.0")
            .fluentPut("update_info", "修复了已知问题").fluentPut("url", BackendStub.baseUrl() + "apk/2.0.apk").fluentPut("update_type", 0))
        val main = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        java.io.File(FileUtils.getApkDirPath(main) + "meipian_200.apk").apply { parentFile?.mkdirs() }.writeText("half a download")
        AppService.helper.appVersionCheck()
        EditorJobs.waitFor { LevelDialogManager.hasDialogShow() || run { LevelDialogManager.dialogFragmentShow(main, main.supportFragmentManager); false } }

        val dialog = (main.supportFragmentManager.findFragmentByTag("TYPE_UPDATE") as MpUpdateDialogFragment).requireView()
        dialog.findViewById<View>(R.id.bt_app_update_version_update).performClick()
        val downloads = shadowOf(main.getSystemService(android.app.DownloadManager::class.java))
        EditorJobs.waitFor { (0L..2L).any { downloads.getRequest(it) != null } }
        assertEquals(BackendStub.baseUrl() + "apk/2.0.apk", shadowOf((0L..2L).mapNotNull { downloads.getRequest(it) }.single()).uri.toString())
    }

    /** A member whose membership ends tomorrow: the reminder shows once, also when the screen asks the queue again; 立即续费 opens the member centre. */
    @Test
    fun theVipReminderShowsOnceAndOpensTheMemberCentre() {
        EditorJobs.registerRoutes()
        EditorJobs.signIn("mei")
        MpVipReminderDialogModel.handleVipReminderData(JSONObject().fluentPut("member_due_days", 1)
            .fluentPut("member_expired_at", "2027-01-01").fluentPut("member_due_text", "会员明天到期"))
        val main = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        repeat(2) {
            LevelDialogManager.dialogFragmentShow(main, main.supportFragmentManager)
            ShadowLooper.idleMainLooper()
        }

        val reminder = main.supportFragmentManager.fragments.filterIsInstance<MpVipReminderDialogFragment>().single().requireView()
        assertEquals("会员明天到期", reminder.findViewById<TextView>(com.eltator.mpfoundation.R.id.image_desc).text.toString())
        reminder.findViewById<View>(com.eltator.mpfoundation.R.id.v_confirm).performClick()
        assertEquals(MemberCenterActivity::class.java.name, shadowOf(main.application).nextStartedActivity.component!!.className)
    }
}
