package com.eltator.ivwen.mpmine.sidebar.setting

import android.Manifest
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mpmine.sidebar.setting.privacy.PrivacyActivity
import com.eltator.mpui.mpwidgets.MPListTile
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Privacy settings (/mine/setting/privacy): each permission row tells whether the app holds it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class PrivacySettingJobTest {

    @Test
    fun rowsShowWhichPermissionsAreGranted() {
        EditorJobs.registerRoutes()
        MineRoutes.register()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS)
        val intent = EditorJobs.startByRoute("/mine/setting/privacy")
        val screen = Robolectric.buildActivity(PrivacyActivity::class.java, intent).setup().get()

        assertEquals("已开启", screen.findViewById<MPListTile>(R.id.v_privacy_contact).vTrailingText.text.toString())
        assertEquals("去设置", screen.findViewById<MPListTile>(R.id.v_privacy_phone).vTrailingText.text.toString())
    }
}
