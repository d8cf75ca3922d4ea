package com.eltator.gallery.imageedit

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Looper
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.gallery.ImagePreviewJobTest
import com.eltator.ivwen.launchtasks.ArouterTask
import com.eltator.ivwen.storage.StoreManager
import com.eltator.matisse.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** A picked photo is cropped square by the crop route and the cropped file handed back. */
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

    private fun waitUntil(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
