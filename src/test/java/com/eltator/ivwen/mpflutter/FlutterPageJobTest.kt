package com.eltator.ivwen.mpflutter

import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.mpmine.sidebar.setting.app.SettingActivity
import com.umeng.apm.monitor.MmkvUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * With the config switch "flutter_enable" on, the settings (/app/setting) open as a Flutter page: the Flutter
 * screen starts on the settings' route and holds the app's Flutter fragment (the engine stand-in runs no Dart).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class FlutterPageJobTest {

    @After
    fun switchOff() = MmkvUtils.putBoolean("flutter_enable", false)

    @Test
    fun theSettingsOpenAsAFlutterPage() {
        MmkvUtils.putBoolean("flutter_enable", true)
        EditorJobs.registerRoutes()
        val settings = Robolectric.buildActivity(SettingActivity::class.java, EditorJobs.startByRoute("/app/setting")).create().get()
        assertTrue(settings.isFinishing)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MPFlutterFragmentActivity::class.java.name, intent.component!!.className)
        assertEquals("/app/setting", intent.getStringExtra("route"))

        val page = Robolectric.buildActivity(MPFlutterFragmentActivity::class.java, intent).setup().get()
        assertTrue(page.supportFragmentManager.findFragmentByTag("flutter_fragment") is MPFlutterFragment)
    }
}
