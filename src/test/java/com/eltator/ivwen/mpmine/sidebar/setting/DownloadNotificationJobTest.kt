package com.eltator.ivwen.mpmine.sidebar.setting

import android.content.Intent
import androidx.core.content.FileProvider
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.mpmine.sidebar.setting.about.DownLoadNotificationActivity
import com.eltator.ivwen.mptools.FileUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** The downloaded update's notification (/mine/setting/download_notification): installs the package of that version. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class DownloadNotificationJobTest {

    @Test
    fun downloadedPackageIsInstalled() {
        EditorJobs.registerRoutes()
        // FileProvider keeps the folders it read first for the whole process, and each test has folders of its own
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        val app = RuntimeEnvironment.getApplication()
        File(FileUtils.getApkDirPath(app) + "meipian_7.apk").writeText("apk")

        val intent = EditorJobs.startByRoute("/mine/setting/download_notification") { it.withInt("version_code", 7) }
        val screen = Robolectric.buildActivity(DownLoadNotificationActivity::class.java, intent).setup().get()
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertTrue(install.data.toString().endsWith("/meipian_7.apk"))
        assertTrue(screen.isFinishing)
    }
}
