package com.eltator.gallery.imageedit.clip

import android.graphics.Bitmap
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The fixed-frame crop gives the output ratio, at most the output width asked for. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ClipImageViewTest {

    private fun laidOut(): ClipImageView = ClipImageView(RuntimeEnvironment.getApplication()).apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    @Test
    fun clipHasTheOutputRatioAndIsNoWiderThanAsked() {
        val view = laidOut()
        view.setAspectRatio(16, 9)
        view.setMaxOutputWidth(800)
        view.setImageBitmap(Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888))

        val clip = view.clip()!!

        assertEquals(800, clip.width)
        assertEquals(450, clip.height)
    }

    @Test
    fun nothingToClipWithoutAnImage() {
        assertNull(laidOut().clip())
    }
}
