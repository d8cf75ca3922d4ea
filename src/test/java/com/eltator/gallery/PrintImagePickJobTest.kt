package com.eltator.gallery

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.graphics.Bitmap
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.gallery.model.ImageSelectModel
import com.eltator.ivwen.launchtasks.ArouterTask
import com.eltator.ivwen.storage.StoreManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** The print shop's picker (/image/select/print): a photo of the device is picked under the page's rules and imported. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ImagePreviewJobTest.App::class)
class PrintImagePickJobTest {

    @Test
    fun aPhotoIsPickedUnderThePageRulesAndImported() {
        val app = RuntimeEnvironment.getApplication()
        StoreManager.initialize(app)
        com.eltator.mpui.mpimageloader.MPImageLoader.initialize(app)
        ArouterTask(app).run(ArouterTask.AROUTER_TASK)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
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
        val path = app.contentResolver.query(photo, arrayOf(MediaStore.Images.Media.DATA), null, null, null)!!.use {
            it.moveToFirst()
            File(it.getString(0)).apply { parentFile!!.mkdirs() }.writeBytes(jpeg)
            it.getString(0)
        }

        val host = Robolectric.buildActivity(ImagePreviewJobTest.Host::class.java).setup().get()
        ARouter.getInstance().build("/image/select/print")
            .withString("jsonUi", """{"nav_title":"选择照片","img_count_less":"至少选择1张"}""")
            .withString("jsonImage", """{"max_count":9,"min_count":1,"max_edge":2000,"max_size":10240}""")
            .navigation(host)
        val picker = Robolectric.buildActivity(ImageSelectActivity2::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val grid: RecyclerView = picker.findViewById(R.id.recycleview)
        waitUntil { (grid.adapter?.itemCount ?: 0) > 0 }
        grid.layout(0, 0, 1080, 1920)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.rl_id_item_select)!!.performClick()
        picker.findViewById<View>(R.id.selectimage_nextstep_tv)!!.performClick()
        waitUntil { picker.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        // The page gets the picked photo as the picker's own reference to the device's file.
        assertEquals("mp:image_select$path", ImageSelectModel.getInstance().selectedItems.single().path)
    }

    private fun waitUntil(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
