package com.eltator.gallery

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.graphics.Bitmap
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.eltator.gallery.model.ImageModel
import com.eltator.ivwen.storage.StoreManager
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

/** The image picker: a picture of the device's media store is picked in the grid and handed back, imported. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ImagePreviewJobTest.App::class)
class ImagePickJobTest {

    @Test
    fun aPictureOfTheMediaStoreIsPickedAndHandedBack() {
        val app = RuntimeEnvironment.getApplication()
        StoreManager.initialize(app)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // A photo taken with the camera, as it stands in the device's media store.
        val jpeg = java.io.ByteArrayOutputStream().also {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }.toByteArray()
        val photo = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "p1.jpg")
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera")
            put(MediaStore.Images.Media.SIZE, jpeg.size)
            put(MediaStore.Images.Media.DATE_MODIFIED, 1L)
        })!!
        app.contentResolver.query(photo, arrayOf(MediaStore.Images.Media.DATA), null, null, null)!!.use {
            it.moveToFirst()
            File(it.getString(0)).apply { parentFile!!.mkdirs() }.writeBytes(jpeg)
        }

        val host = Robolectric.buildActivity(ImagePreviewJobTest.Host::class.java).setup().get()
        ImageSelectActivity.start(host, 9, 9, false, 7)
        val picker = Robolectric.buildActivity(ImageSelectActivity::class.java,
            shadowOf(host).nextStartedActivityForResult.intent).setup().get()
        val grid: RecyclerView = picker.findViewById(R.id.recycleview)
        waitUntil { (grid.adapter?.itemCount ?: 0) > 0 }
        grid.layout(0, 0, 1080, 1920)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.gallery_grid_check_area)!!.performClick()
        picker.findViewById<View>(R.id.button_right_text)!!.performClick()
        waitUntil { picker.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        val picked = ImageModel.getInstance().selectedImages.single()
        assertTrue(File(picked.path).length() > 0)
        assertEquals(64, picked.width)
    }

    @Test
    @Config(qualifiers = "w600dp-h800dp-mdpi")
    fun aWidePictureImportedForAVideoOnATabletIsCroppedToTheScreen() {
        // A 2.5:1 panorama, fitted to a 600x800 screen for a video's frames.
        val wide = File(RuntimeEnvironment.getApplication().cacheDir, "wide.jpg")
        wide.outputStream().use { Bitmap.createBitmap(250, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }

        val frames = com.umeng.apm.monitor.PickedImageCompressor.compressImagesCropped(listOf(wide.path), object : ImageModel.ImageLoadCallback {
            override fun onComplete() {}
            override fun onProgress(progress: Int) {}
        })

        assertEquals(600, frames.single().width)
        assertEquals(338, frames.single().height)
    }

    @Test
    fun thePreviewOpenedByTheVideoMakerCountsFromOne() {
        StoreManager.initialize(RuntimeEnvironment.getApplication())
        ImageModel.getInstance().setImages(android.database.MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply {
            addRow(arrayOf("/sdcard/DCIM/Camera/a.jpg"))
            addRow(arrayOf("/sdcard/DCIM/Camera/b.jpg"))
        })
        val host = Robolectric.buildActivity(ImagePreviewJobTest.Host::class.java).setup().get()
        // The video maker (from 1002) opens the preview at its first picture by index 0.
        ImageDetailActivity.start(host, 1002, 0, 9, 0, false, 1, "")
        val detail = Robolectric.buildActivity(ImageDetailActivity::class.java,
            shadowOf(host).nextStartedActivityForResult.intent).setup().get()

        assertEquals("1/2", detail.findViewById<android.widget.TextView>(R.id.textView).text.toString())
    }

    private fun waitUntil(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
