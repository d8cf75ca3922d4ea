package com.eltator.ivwen.app

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import com.eltator.ivwen.storage.StoreManager
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * A screen built on AbstractBaseActivity: its view goes under the base title bar, the "__x__"
 * source keys of its intent are kept, and dragging it right past a third of the screen closes it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AbstractBaseActivityTest {

    class PageActivity : AbstractBaseActivity() {
        override fun getContentViewID(): Int = android.R.layout.simple_list_item_1
    }

    @Before
    fun setUp() {
        // The app initialises its store at launch.
        StoreManager.initialize(RuntimeEnvironment.getApplication())
    }

    private fun launch(intent: Intent = Intent()): PageActivity {
        intent.setClassName("com.eltator.ivwen", PageActivity::class.java.name)
        return Robolectric.buildActivity(PageActivity::class.java, intent).setup().get()
    }

    @Test
    fun keepsSourceKeysAndShowsTitleAboveContent() {
        val activity = launch(Intent().putExtra("__path__", "/home/feed").putExtra("id", "7"))

        assertEquals("/home/feed", activity.sourcePath)
        assertEquals(mapOf("__path__" to "/home/feed"), activity.sourceKeyMap)
        val title = activity.findViewById<TextView>(com.eltator.ivwen.mpbase.R.id.text_title)
        assertEquals(View.VISIBLE, title.visibility)
        assertTrue(activity.findViewById<View>(android.R.id.text1) != null)
    }

    @Test
    fun swipeRightPastAThirdFinishesShortSwipeDoesNot() {
        val activity = launch()
        val width = activity.resources.displayMetrics.widthPixels.toFloat()

        swipe(activity, width * 0.2f)
        assertFalse(activity.isFinishing)
        assertEquals(0f, activity.findViewById<View>(android.R.id.content).translationX)

        swipe(activity, width * 0.6f)
        assertTrue(activity.isFinishing)
    }

    private fun swipe(activity: PageActivity, toX: Float) {
        val t = SystemClock.uptimeMillis()
        val y = 200f
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, y, 0))
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX / 2, y, 0))
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, toX, y, 0))
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, y, 0))
    }
}
