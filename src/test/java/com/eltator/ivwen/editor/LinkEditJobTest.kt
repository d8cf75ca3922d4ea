package com.eltator.ivwen.editor

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.eltator.ivwen.router.MPRoute
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The link job (/link/edit): a link typed into the page goes back to the editor, with its description. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class LinkEditJobTest {

    @Test
    fun aTypedLinkGoesBackToTheEditor() {
        EditorJobs.registerRoutes()
        val editor = Robolectric.buildActivity(Activity::class.java).setup().get()
        MPRoute.get().linkEdit(editor, 7, "", "", true)
        val intent = shadowOf(editor).nextStartedActivity
        val page = Robolectric.buildActivity(LinkEditActivity::class.java, intent).setup().get()

        page.findViewById<EditText>(R.id.edit_link).setText("www.example.com/spring")
        assertTrue(EditorJobs.onScreen(page.window.decorView, page.findViewById(R.id.edit_link),
            page.findViewById(R.id.rl_link_go), page.findViewById(R.id.vmp_actionbar_action1)))
        page.findViewById<View>(R.id.vmp_actionbar_action1).performClick()
        assertTrue(page.isFinishing)
        val result = shadowOf(page).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertEquals("done", result.getStringExtra("action"))
        assertEquals("http://www.example.com/spring", result.getStringExtra("link"))
        assertEquals("网页链接", result.getStringExtra("link_desc"))
    }
}
