package com.eltator.gallery.ui

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.ContentValues
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.eltator.gallery.ImagePreviewJobTest
import com.eltator.gallery.WeakActivityHolder
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult
import com.eltator.ivwen.launchtasks.ArouterTask
import com.eltator.ivwen.router.ActivityResultCallback
import com.eltator.ivwen.storage.StoreManager
import com.eltator.matisse.R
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
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/** The media picker: the device's photos show in its grid, one is ticked and handed back to the caller. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ImagePreviewJobTest.App::class)
class MatissePickJobTest {

    @Before
    fun pickerReady() {
        val app = RuntimeEnvironment.getApplication()
        StoreManager.initialize(app)
        ArouterTask(app).run(ArouterTask.AROUTER_TASK)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @Test
    fun aTickedPhotoGoesBackToTheCaller() {
        val paths = (1..3).map { photo(it) }

        val host = Robolectric.buildActivity(ImagePreviewJobTest.Host::class.java).setup().get()
        var result: ActivityResult? = null
        WeakActivityHolder.of(host).newRequest(true).setMaxCount(9).start(host, ActivityResultCallback { result = it }, null)
        val picker = Robolectric.buildActivity(MatisseActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        waitUntil { picker.findViewById<RecyclerView?>(R.id.recyclerview)?.adapter?.itemCount == 3 }
        val grid: RecyclerView = picker.findViewById(R.id.recyclerview)
        assertTrue(EditorJobs.onScreen(picker.window.decorView, grid, picker.findViewById(R.id.button_right_text)))
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.gallery_grid_check_area).performClick()
        picker.findViewById<View>(R.id.button_right_text).performClick()
        waitUntil { result != null }

        assertEquals(Activity.RESULT_OK, result!!.resultCode)
        val picked = JSONArray.parseArray(result!!.data.getStringExtra("extra_result_selection_path_json"))
        assertEquals(1, picked.size)
        assertTrue(picked.getJSONObject(0).getString("path") in paths)
    }

    @Test
    fun aTappedPhotoOpensLargeInThePreview() {
        photo(1)

        val host = Robolectric.buildActivity(ImagePreviewJobTest.Host::class.java).setup().get()
        WeakActivityHolder.of(host).newRequest(true).setMaxCount(9).setShowPreview(true).start(host, ActivityResultCallback { }, null)
        val picker = Robolectric.buildActivity(MatisseActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        waitUntil { picker.findViewById<RecyclerView?>(R.id.recyclerview)?.adapter?.itemCount == 1 }
        val grid: RecyclerView = picker.findViewById(R.id.recyclerview)
        grid.layout(0, 0, 1080, 1920)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.media_thumbnail).performClick()
        val preview = Robolectric.buildActivity(com.eltator.gallery.internal.ui.AlbumPreviewActivity::class.java,
            shadowOf(picker).nextStartedActivity).setup().visible().get()
        val pager = preview.findViewById<androidx.viewpager.widget.ViewPager>(R.id.pager)
        waitUntil { (pager.adapter?.count ?: 0) > 0 }
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        assertTrue(pager.childCount > 0 && pager.getChildAt(0).findViewById<View>(R.id.image_view) is com.eltator.mpui.photoview.PhotoView)
    }

    @Test
    fun aPhotoTakenWithTheCameraTileGoesBackToTheCaller() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // as on a phone, the public Pictures folder lies in the external storage (Robolectric keeps them apart)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        // the phone's camera app
        val camera = ComponentName("com.android.camera", "com.android.camera.Camera")
        shadowOf(app.packageManager).addActivityIfNotPresent(camera)
        shadowOf(app.packageManager).addIntentFilterForActivity(camera,
            IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        photo(1)
        // FileProvider keeps the folders it read first for the whole process, and each test has folders of its own
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

        val host = Robolectric.buildActivity(ImagePreviewJobTest.Host::class.java).setup().get()
        var result: ActivityResult? = null
        WeakActivityHolder.of(host).newRequest().showSingleMediaType(true).setMaxCount(1).setShowCamera(true)
            .start(host, ActivityResultCallback { result = it }, null)
        val picker = Robolectric.buildActivity(MatisseActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        waitUntil { picker.findViewById<RecyclerView?>(R.id.recyclerview)?.adapter?.itemCount == 2 }
        val grid: RecyclerView = picker.findViewById(R.id.recyclerview)
        grid.layout(0, 0, 1080, 1920)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val shot = shadowOf(picker).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.action)
        // the camera writes the photo where the picker's FileProvider uri points (mine_file_paths.xml's external)
        val taken = File(photo(2)).readBytes()
        val output = shot.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("com.eltator.ivwen.fileprovider", output.authority)
        File(Environment.getExternalStorageDirectory(), output.path!!.removePrefix("/external/")).writeBytes(taken)
        shadowOf(picker).receiveResult(shot.intent, Activity.RESULT_OK, null)
        waitUntil { result != null }

        assertEquals(Activity.RESULT_OK, result!!.resultCode)
        val picked = JSONArray.parseArray(result!!.data.getStringExtra("extra_result_selection_path_json"))
        assertTrue(taken.contentEquals(File(picked.getJSONObject(0).getString("path")).readBytes()))
    }

    @Test
    fun cancellingTheCameraKeepsTheTickedPhotos() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        val camera = ComponentName("com.android.camera", "com.android.camera.Camera")
        shadowOf(app.packageManager).addActivityIfNotPresent(camera)
        shadowOf(app.packageManager).addIntentFilterForActivity(camera,
            IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        val path = photo(1)
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

        val host = Robolectric.buildActivity(ImagePreviewJobTest.Host::class.java).setup().get()
        var result: ActivityResult? = null
        WeakActivityHolder.of(host).newRequest(true).showSingleMediaType(true).setMaxCount(9).setShowCamera(true)
            .start(host, ActivityResultCallback { result = it }, null)
        val picker = Robolectric.buildActivity(MatisseActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        waitUntil { picker.findViewById<RecyclerView?>(R.id.recyclerview)?.adapter?.itemCount == 2 }
        val grid: RecyclerView = picker.findViewById(R.id.recyclerview)
        grid.layout(0, 0, 1080, 1920)
        val cameraTile = grid.findViewHolderForAdapterPosition(0)!!.itemView
        grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.gallery_grid_check_area).performClick()
        cameraTile.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val shot = shadowOf(picker).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.action)
        shadowOf(picker).receiveResult(shot.intent, Activity.RESULT_CANCELED, null)
        picker.findViewById<View>(R.id.button_right_text).performClick()
        waitUntil { result != null }

        val picked = JSONArray.parseArray(result!!.data.getStringExtra("extra_result_selection_path_json"))
        assertEquals(1, picked.size)
        assertEquals(path, picked.getJSONObject(0).getString("path"))
    }

    @Test
    fun withoutItsConfigThePickerClosesWithoutACrash() {
        val picker = Robolectric.buildActivity(MatisseActivity::class.java).create()
        assertTrue(picker.get().isFinishing)
        picker.destroy()
    }

    /** A photo as the camera leaves it in the media store. */
    private fun photo(n: Int): String {
        val app = RuntimeEnvironment.getApplication()
        val jpeg = java.io.ByteArrayOutputStream().also {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }.toByteArray()
        val uri = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "p$n.jpg")
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera")
            put(MediaStore.Images.Media.SIZE, jpeg.size)
            put(MediaStore.Images.Media.DATE_MODIFIED, n.toLong())
        })!!
        app.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)!!.use {
            it.moveToFirst()
            return File(it.getString(0)).apply { parentFile!!.mkdirs() }.also { f -> f.writeBytes(jpeg) }.path
        }
    }

    private fun waitUntil(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
