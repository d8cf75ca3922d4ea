package com.eltator.ivwen.editor

import android.content.Intent
import android.graphics.Bitmap
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import androidx.viewpager.widget.ViewPager
import com.eltator.ivwen.editor.EditorJobs.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The long-image job: an article exported as one long image opens in pages to swipe through, counted "1/3". */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BrowseImageJobTest {

    @Test
    fun aLongImageOpensInPages() {
        val app = RuntimeEnvironment.getApplication()
        val image = File(app.cacheDir, "long.jpg")
        image.outputStream().use { Bitmap.createBitmap(300, 9000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, it) }

        val intent = Intent(app, BrowseImageActivity::class.java).putExtra("longImagePath", image.path).putExtra("mask_id", "")
        val screen = Robolectric.buildActivity(BrowseImageActivity::class.java, intent).setup().get()
        val pager = screen.findViewById<ViewPager>(R.id.viewpager)
        waitFor { pager.adapter != null }

        assertEquals(3, pager.adapter!!.count)
        assertEquals("1/3", screen.findViewById<TextView>(R.id.tv_image_count).text.toString())
        assertTrue(EditorJobs.onScreen(screen.window.decorView, pager, screen.findViewById(R.id.ll_save), screen.findViewById(R.id.ll_share)))
    }
}
