package com.eltator.gallery

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.eltator.ivwen.app.AppModule
import com.eltator.ivwen.app.MPApplication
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

/** A feed card's picture tapped: the full-screen preview opens over the screen at that picture. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ImagePreviewJobTest.App::class)
class ImagePreviewJobTest {

    class App : MPApplication() {
        override fun createAppConfig(): AppModule = AppModule(this, "Debug", emptyList())
    }

    class Host : AppCompatActivity() {
        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }
    }

    @Test
    fun aCardPictureOpensInThePreview() {
        val app = RuntimeEnvironment.getApplication() as MPApplication
        StoreManager.initialize(app)
        com.eltator.mpui.mpimageloader.MPImageLoader.initialize(app)
        val activity = Robolectric.buildActivity(Host::class.java).setup().get()

        // As the card's image grid does it: every picture listed, opening at the tapped one.
        val images = """[{"img_url":"file:///a.jpg"},{"img_url":"file:///b.jpg"},{"img_url":"file:///c.jpg"}]"""
        ImagePreviewWrapper(activity).showWithActivity(false, images, 1, true, 1, "feed", "feed", "")
        shadowOf(Looper.getMainLooper()).idle()

        val gallery = activity.supportFragmentManager.fragments.filterIsInstance<NewGalleryFragment>().single()
        val pager = gallery.requireView().findViewById<ViewPager2>(R.id.pager)
        assertEquals(3, (pager.adapter as RecyclerView.Adapter<*>).itemCount)
        assertEquals(1, pager.currentItem)
        assertEquals("2", gallery.requireView().findViewById<TextView>(R.id.tv_current).text.toString())
        assertEquals("3", gallery.requireView().findViewById<TextView>(R.id.tv_max).text.toString())
    }

    @Test
    fun aShownPictureIsSavedWithTheSaveButton() {
        val app = RuntimeEnvironment.getApplication() as MPApplication
        StoreManager.initialize(app)
        com.eltator.mpui.mpimageloader.MPImageLoader.initialize(app)
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val photo = java.io.File(app.cacheDir, "card.jpg").apply {
            outputStream().use { android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it) }
        }
        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        ImagePreviewWrapper(activity).showWithActivity(false, """[{"img_url":"file://${photo.path}"}]""", 0, false, 1, "feed", "feed", "")
        waitUntil { activity.findViewById<android.view.View?>(R.id.layout_save)?.let { it.isShown && it.height > 0 } == true }
        val save = activity.findViewById<android.view.View>(R.id.layout_save)
        assertTrue(save.isShown && save.height > 0)

        save.performClick()
        waitUntil { !save.isShown }
        assertTrue(!save.isShown)
    }

    private fun waitUntil(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < until) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }
}
