package com.eltator.ivwen.mpmine.account

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.mpmine.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The text editor the profile opens for the signature (/edit/normal/text): "完成" hands the edited text back; back with
 * an edited text asks "放弃编辑？", and "放弃" leaves without a result.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class TextEditJobTest {

    @Test
    fun editedSignatureIsHandedBack() {
        EditorJobs.registerRoutes()
        val intent = EditorJobs.startByRoute("/edit/normal/text") {
            it.withString("title", "个性签名").withString("orig", "旧的签名").withInt("limit", 60).withBoolean("notempty", false)
        }
        val screen = Robolectric.buildActivity(TextEditActivity::class.java, intent).setup().get()
        val edit = screen.findViewById<EditText>(R.id.edit)
        assertEquals("旧的签名", edit.text.toString())

        edit.setText(" 春天来了\n")
        val bar = screen.findViewById<View>(R.id.v_actionbar)
        val done = ArrayList<View>().also { bar.findViewsWithText(it, "完成", View.FIND_VIEWS_WITH_TEXT) }
        assertTrue(EditorJobs.onScreen(screen.window.decorView, done.single().parent as View, edit))
        (done.single().parent as View).performClick()

        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("春天来了", shadowOf(screen).resultIntent.getStringExtra("content"))
    }

    @Test
    fun anEmojiThatNoLongerFitsIsDroppedWhole() {
        EditorJobs.registerRoutes()
        val intent = EditorJobs.startByRoute("/edit/normal/text") { it.withString("title", "个性签名").withString("orig", "").withInt("limit", 10) }
        val screen = Robolectric.buildActivity(TextEditActivity::class.java, intent).setup().get()
        val edit = screen.findViewById<EditText>(R.id.edit)

        // Over the limit, the emoji meets 5 of room left: it is not cut in half, the letters after it still fit.
        edit.setText("abcde\uD83D\uDE00fghij")
        assertEquals("abcdefghij", edit.text.toString())
    }

    @Test
    fun backWithEditedTextAsksBeforeLeaving() {
        EditorJobs.registerRoutes()
        val intent = EditorJobs.startByRoute("/edit/normal/text") { it.withString("title", "个性签名").withString("orig", "旧的签名") }
        val screen = Robolectric.buildActivity(TextEditActivity::class.java, intent).setup().get()
        screen.findViewById<EditText>(R.id.edit).setText("新的")

        screen.onBackPressed()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        @Suppress("DEPRECATION")
        val dialog = screen.fragmentManager.findFragmentByTag("mp_dialog") as android.app.DialogFragment
        val drop = ArrayList<View>().also { dialog.dialog!!.window!!.decorView.findViewsWithText(it, "放弃", View.FIND_VIEWS_WITH_TEXT) }
        drop.single { (it as android.widget.TextView).text.toString() == "放弃" }.performClick()
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
    }
}
