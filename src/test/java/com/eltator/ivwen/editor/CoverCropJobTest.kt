package com.eltator.ivwen.editor

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import com.eltator.backendstub.BackendStub
import com.eltator.backendstub.UploadEndpoints
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.ivwen.mpenv.app.AppEnvironment
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.net.URL

/** The cover job: an author opens the cover crop page (/edit/cover/crop) on a photo and confirms; the photo is uploaded and its URL comes back. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class CoverCropJobTest {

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

    @Test
    fun theConfirmedCoverIsUploaded() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        EditorJobs.signIn("ann")
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "cover.jpg")
        photo.outputStream().use { Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }

        val intent = EditorJobs.startByRoute("/edit/cover/crop") { it.withString("cover", photo.path).withInt("aspectX", 4).withInt("aspectY", 3) }
        val screen = Robolectric.buildActivity(CoverCropActivity::class.java, intent).setup().get()
        waitFor { screen.findViewById<View>(R.id.v_imageview).visibility == View.VISIBLE }
        assertTrue(EditorJobs.onScreen(screen.window.decorView, screen.findViewById(R.id.v_imageview),
            screen.findViewById(R.id.v_edit_confirm), screen.findViewById(R.id.v_rotate), screen.findViewById(R.id.v_back_icon)))
        screen.findViewById<View>(R.id.v_edit_confirm).performClick()
        waitFor { screen.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val cover = shadowOf(screen).resultIntent.getStringExtra("cover")!!
        val key = cover.removePrefix(AppEnvironment.getImageBaseUrl() + "/")
        assertArrayEquals(photo.readBytes(), URL(UploadEndpoints.url(key)).readBytes())
    }
}
