package com.eltator.ivwen.mpmine.sidebar.setting

import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.leveldialog.LevelDialogManager
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mpmine.sidebar.setting.about.AboutActivity
import com.eltator.ivwen.mpmine.sidebar.setting.app.SettingActivity
import com.eltator.mpui.mpwidgets.MPListTile
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * Settings (/app/setting): the "about" row opens the about page, which shows the app's version; its update row is
 * marked "新" only while the server holds a newer version, and a tap on it then offers that version.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class AboutJobTest {

    companion object {
        @BeforeClass @JvmStatic fun startServer() { BackendStub.start() }
        @AfterClass @JvmStatic fun stopServer() = BackendStub.stop()
    }

    @Test
    fun aboutRowShowsTheVersion() {
        EditorJobs.registerRoutes()
        val settings = Robolectric.buildActivity(SettingActivity::class.java, EditorJobs.startByRoute("/app/setting")).setup().get()
        settings.findViewById<android.view.View>(R.id.v_about).performClick()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(AboutActivity::class.java.name, intent.component!!.className)

        val about = Robolectric.buildActivity(AboutActivity::class.java, intent).setup().get()
        assertEquals("版本 1.0", about.findViewById<TextView>(R.id.v_version).text.toString())
    }

    @Test
    fun updateRowIsMarkedOnlyForANewerVersion() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val intent = EditorJobs.startByRoute("/mine/setting/about")
        val update = Robolectric.buildActivity(AboutActivity::class.java, intent).setup().get().findViewById<MPListTile>(R.id.v_update)
        Thread.sleep(500)
        ShadowLooper.idleMainLooper()
        assertEquals("", update.vTrailingText.text.toString())

        BackendStub.store.table("app_versions").insert(JSONObject().fluentPut("version_code", 200).fluentPut("version_name", "2.0"))
        val about = Robolectric.buildActivity(AboutActivity::class.java, intent).setup().get()
        val marked = about.findViewById<MPListTile>(R.id.v_update)
        EditorJobs.waitFor { marked.vTrailingText.text.toString() == "新" }
        marked.performClick()
        EditorJobs.waitFor { about.supportFragmentManager.findFragmentByTag("TYPE_UPDATE") != null }
        // the dialog queue is one per process: a showing update dialog would hold back a later test's dialogs
        LevelDialogManager.removeAllData()
        BackendStub.reset()
    }
}
