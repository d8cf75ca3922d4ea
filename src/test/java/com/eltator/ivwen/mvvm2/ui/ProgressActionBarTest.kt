package com.eltator.ivwen.mvvm2.ui

import android.app.Application
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.foundation.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The progress action bar of the publishing screens: back text and title shown, back tap runs the screen's action. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProgressActionBarTest {

    @Test
    fun backTextTitleAndBackTap() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var backTapped = false
        val bar = ActionBarController.buildPlainNoBackIcon(
            activity, 0, View.OnClickListener { backTapped = true }, "取消", "发布中", null, null
        )
        val root = bar.build(LayoutInflater.from(activity), FrameLayout(activity))

        val back = root.findViewById<TextView>(R.id.ui_mvvm_actionbar_area_back_txt)
        assertNotNull(back)
        assertEquals("取消", back.text.toString())
        assertEquals("发布中", root.findViewById<TextView>(R.id.ui_mvvm_actionbar_area_title_txt).text.toString())

        // the whole back area takes the tap
        var area: View = back
        while (!area.hasOnClickListeners()) area = area.parent as View
        area.performClick()
        assertTrue(backTapped)
    }
}
