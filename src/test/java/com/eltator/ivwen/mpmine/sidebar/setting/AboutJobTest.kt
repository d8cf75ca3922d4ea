package com.eltator.ivwen.mpmine.sidebar.setting

import android.widget.TextView
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mpmine.sidebar.setting.about.AboutActivity
import com.eltator.ivwen.mpmine.sidebar.setting.app.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Settings (/app/setting): the "about" row opens the about page, which shows the app's version. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class AboutJobTest {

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
}
