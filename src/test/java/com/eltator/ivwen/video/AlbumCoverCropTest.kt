package com.eltator.ivwen.video

import android.app.Activity
import android.content.Intent
import android.view.View
import com.eltator.gallery.GalleryFiles
import com.eltator.ivwen.storage.StoreManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * Cropping an album video's cover (opened with the cover and its stored crop): confirming hands the
 * cover back to the caller, a local picture by the address it was uploaded to before.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = AlbumCoverSelectTest.App::class)
class AlbumCoverCropTest {

    @Before
    fun setUp() {
        StoreManager.initialize(RuntimeEnvironment.getApplication())
    }

    private fun confirm(cover: String): Activity {
        val intent = Intent(RuntimeEnvironment.getApplication(), AlbumCoverCropActivity::class.java)
            .putExtra("cover", cover).putExtra("crop", "").putExtra("from", "setting")
        val activity = Robolectric.buildActivity(AlbumCoverCropActivity::class.java, intent).setup().get()
        activity.findViewById<View>(R.id.button_right_text).performClick()
        ShadowLooper.idleMainLooper()
        return activity
    }

    @Test
    fun onlineCoverComesBack() {
        val activity = confirm("http://127.0.0.1:9/cover.jpg")
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("http://127.0.0.1:9/cover.jpg", shadowOf(activity).resultIntent.getStringExtra("cover"))
    }

    @Test
    fun uploadedLocalPictureComesBackByItsAddress() {
        GalleryFiles.saveUploadedUrl("/sdcard/DCIM/c.jpg", "http://127.0.0.1:9/c.jpg")
        val activity = confirm("/sdcard/DCIM/c.jpg")
        assertTrue(activity.isFinishing)
        assertEquals("http://127.0.0.1:9/c.jpg", shadowOf(activity).resultIntent.getStringExtra("cover"))
    }
}
