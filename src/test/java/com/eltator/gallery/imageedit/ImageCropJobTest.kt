package com.eltator.gallery.imageedit

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.eltator.gallery.CheckImageActivity
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult
import com.eltator.ivwen.router.ActivityResultCallback
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpui.meipianDialog.MeipianDialog
import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.gallery.ImagePreviewJobTest
import com.eltator.ivwen.launchtasks.ArouterTask
import com.eltator.ivwen.storage.StoreManager
import com.eltator.matisse.R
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

/**
 * Editing picked photos: the crop route crops square and hands the file back; the edit route (/gallery/image/edit)
 * saves the photo it shows, turned with its rotate tool, and hands that back; the picker preview's edit screen crops with
 * its crop tool; the pictures list (/gallery/list) deletes the picture shown.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ImagePreviewJobTest.App::class)
class ImageCropJobTest {

    @Test
    fun aPhotoIsCroppedSquare() {
        val app = RuntimeEnvironment.getApplication()
        StoreManager.initialize(app)
        ArouterTask(app).run(ArouterTask.AROUTER_TASK)
        val photo = File(app.cacheDir, "photo.jpg")
        photo.outputStream().use { Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }

        val host = Robolectric.buildActivity(ImagePreviewJobTest.Host::class.java).setup().get()
        ARouter.getInstance().build("/gallery/imagecrop").withString("path", photo.path)
            .withString("aspectX", "1").withString("aspectY", "1").navigation(host, 7)
        val crop = Robolectric.buildActivity(ImageEditCropCustomActivity::class.java,
            shadowOf(host).nextStartedActivityForResult.intent).setup().get()
        val image = crop.findViewById<View>(R.id.v_imageview)
        waitUntil { crop.findViewById<View>(R.id.v_loading).visibility == View.GONE }
        image.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY))
        image.layout(0, 0, 1080, 1080)
        crop.findViewById<View>(R.id.v_edit_confirm).performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(crop).resultCode)
        val cropped = BitmapFactory.decodeFile(shadowOf(crop).resultIntent.getStringExtra("path"))
        assertEquals(cropped.width, cropped.height)
    }

    @Test
    fun theEditRouteSavesThePhotoItShows() {
        val photo = setUpPhoto()
        val host = Robolectric.buildActivity(ImagePreviewJobTest.Host::class.java).setup().get()
        ARouter.getInstance().build("/gallery/image/edit").withString("image", photo.path).navigation(host, 8)
        val edit = Robolectric.buildActivity(CheckImageActivity::class.java,
            shadowOf(host).nextStartedActivityForResult.intent).setup().get()
        waitUntil { edit.findViewById<View>(R.id.loading).visibility == View.GONE }
        edit.findViewById<View>(R.id.button_rotate).performClick()
        edit.findViewById<View>(R.id.button_right_text).performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)
        val saved = BitmapFactory.decodeFile(shadowOf(edit).resultIntent.getStringExtra("path"))
        assertEquals(120, saved.width)
        assertEquals(photo.path, shadowOf(edit).resultIntent.getStringExtra("org_image_url"))
    }

    @Test
    fun theEditScreenCropsWithItsCropTool() {
        val photo = setUpPhoto()
        // as the picker's preview opens it for a picked photo
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), ImageEditActivity::class.java)
            .putExtra("image_url", photo.path).putExtra("source", "article_dt").putExtra("from", "xztp_page")
        val edit = Robolectric.buildActivity(ImageEditActivity::class.java, intent).setup().get()
        waitUntil { edit.findViewById<View>(R.id.v_loading).visibility == View.GONE }
        assertTrue(!edit.findViewById<View>(R.id.v_crop_confirm).isShown)
        edit.findViewById<View>(R.id.v_crop).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(edit.findViewById<View>(R.id.v_crop_confirm).isShown && !edit.findViewById<View>(R.id.v_crop).isShown)
        edit.findViewById<View>(R.id.v_crop_confirm).performClick()
        assertTrue(edit.findViewById<View>(R.id.v_crop).isShown)
        edit.findViewById<View>(R.id.v_edit_confirm).performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)
        assertTrue(File(shadowOf(edit).resultIntent.getStringExtra("image_url")!!).length() > 0)
    }

    @Test
    fun aTapOnTheEditScreensPhotoMovesItsBarsAway() {
        val photo = setUpPhoto()
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), ImageEditActivity::class.java)
            .putExtra("image_url", photo.path).putExtra("source", "article_dt").putExtra("from", "xztp_page")
        val edit = Robolectric.buildActivity(ImageEditActivity::class.java, intent).setup().get()
        waitUntil { edit.findViewById<View>(R.id.v_loading).visibility == View.GONE }
        val bar = edit.findViewById<View>(R.id.v_actionbar)
        val image = edit.findViewById<View>(R.id.v_imageview)
        val at = IntArray(2).also { image.getLocationInWindow(it) }
        val x = at[0] + image.width / 2f
        val y = at[1] + image.height / 2f
        val now = android.os.SystemClock.uptimeMillis()
        // a tap as the screen delivers it, through the window
        edit.window.decorView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        edit.window.decorView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))

        assertTrue(bar.height > 0 && bar.translationY == -bar.height.toFloat())
    }

    @Test
    fun thePicturesListDeletesThePictureShown() {
        val first = setUpPhoto()
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication())
        val host = Robolectric.buildActivity(ImagePreviewJobTest.Host::class.java).setup().get()
        var result: ActivityResult? = null
        RouterWrapper.startActivityForCallBack(host, "/gallery/list", android.os.Bundle().apply {
            putString("image_urls", "[{\"path\":\"${first.path}\"},{\"path\":\"${first.path}2\"}]")
            putInt("current_position", 1)
        }, ActivityResultCallback { result = it })
        val list = Robolectric.buildActivity(ImageEditGalleryActivity::class.java,
            shadowOf(host).nextStartedActivity).setup().get()
        list.findViewById<View>(R.id.v_delete_icon).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        @Suppress("DEPRECATION")
        val dialog = list.fragmentManager.findFragmentByTag("mp_dialog") as MeipianDialog
        buttons(dialog.view!!).last().performClick()

        assertTrue(result!!.data!!.getBooleanExtra("is_delete", false))
        assertEquals(1, result!!.data!!.getIntExtra("position", -1))
        assertEquals("1/1", list.findViewById<TextView>(R.id.v_title).text.toString())
    }

    @Test
    fun aChangedPictureReplacesThePictureItWasPickedFor() {
        val first = setUpPhoto()
        val picked = first.copyTo(File(first.parent, "picked.jpg"), true)
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication())
        val host = Robolectric.buildActivity(ImagePreviewJobTest.Host::class.java).setup().get()
        var result: ActivityResult? = null
        RouterWrapper.startActivityForCallBack(host, "/gallery/list", android.os.Bundle().apply {
            putString("image_urls", "[{\"path\":\"${first.path}\"},{\"path\":\"${first.path}2\"}]")
            putInt("current_position", 1)
        }, ActivityResultCallback { result = it })
        val list = Robolectric.buildActivity(ImageEditGalleryActivity::class.java,
            shadowOf(host).nextStartedActivity).setup().get()
        list.findViewById<View>(R.id.v_change_btn).performClick()
        shadowOf(list).receiveResult(shadowOf(list).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            android.content.Intent().putExtra("extra_result_selection_path_json", "[{\"path\":\"${picked.path}\"}]"))
        // the user swipes back to the first picture while the pick is compressed
        list.findViewById<androidx.viewpager.widget.ViewPager>(R.id.v_pager).currentItem = 0
        waitUntil { result?.data?.getBooleanExtra("is_change", false) == true }

        assertEquals(1, result!!.data!!.getIntExtra("position", -1))
        assertEquals(first.path, list.imageJSONArray[0].path)
    }

    private fun buttons(view: View): List<View> = if (view is ViewGroup) {
        (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
    } else listOfNotNull(view.takeIf { it is TextView && it.hasOnClickListeners() })

    private fun setUpPhoto(): File {
        val app = RuntimeEnvironment.getApplication()
        StoreManager.initialize(app)
        ArouterTask(app).run(ArouterTask.AROUTER_TASK)
        val photo = File(app.cacheDir, "photo.jpg")
        photo.outputStream().use { Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return photo
    }

    private fun waitUntil(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
