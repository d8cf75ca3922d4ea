package com.eltator.ivwen.editor

import android.app.Activity
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.view.richview.MPSubtitleWebView
import com.eltator.ivwen.router.ActivityRouteHandler
import com.eltator.ivwen.router.MPRoute
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The subtitle job: the editor opens the subtitle editor (/edit/subtitle) on a subtitle, the user taps done, the
 * subtitle page answers its content and the editor gets it back. The test answers for the page (a downloaded web
 * resource) as its script would.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class SubtitleJobTest {

    @Test
    fun theEditedSubtitleGoesBackToTheEditor() {
        EditorJobs.registerRoutes()
        val editor = Robolectric.buildActivity(Activity::class.java).setup().get()
        var back: JSONObject? = null
        MPRoute.get().subtitleEdit(editor, JSONObject().fluentPut("text", "春天").fluentPut("subtitle_style_id", "2"),
            object : ActivityRouteHandler() {
                override fun handle(requestCode: Int, data: JSONObject) {
                    back = data
                }
            })
        val intent = shadowOf(editor).nextStartedActivityForResult.intent
        val screen = Robolectric.buildActivity(SubtitleActivity::class.java, intent).setup().get()

        assertTrue(EditorJobs.onScreen(screen.window.decorView, screen.findViewById(R.id.v_right_text),
            screen.findViewById(R.id.v_style_button), screen.findViewById(R.id.tool_rl_text_editor_color_1)))
        screen.findViewById<View>(R.id.v_right_text).performClick()
        shadowOf(screen.findViewById<MPSubtitleWebView>(R.id.v_webview)).lastEvaluatedJavascriptCallback
            .onReceiveValue("""{"text":"春天来了","subtitle_style_id":2,"subtitle_align":"center"}""")

        assertEquals("春天来了", back!!.getString("text"))
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }
}
