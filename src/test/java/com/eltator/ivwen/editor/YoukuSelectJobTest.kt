package com.eltator.ivwen.editor

import android.app.Activity
import android.content.Intent
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs.waitFor
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The Youku video picker: the account's favourite videos list, and the one tapped goes back to the editor. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class YoukuSelectJobTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            BackendStub.start()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = BackendStub.stop()
    }

    @Test
    fun aFavouriteVideoPickedGoesBackToTheEditor() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        EditorJobs.signIn("ann")
        val video = BackendStub.store.table("youku_videos").insert(JSONObject().fluentPut("title", "西湖游船")
            .fluentPut("thumbnail", "https://video.example/1.jpg").fluentPut("favorite_of", "ann_yk"))

        val intent = Intent(RuntimeEnvironment.getApplication(), YoukuVideoSelectActivity::class.java).putExtra("username", "ann_yk")
        val screen = Robolectric.buildActivity(YoukuVideoSelectActivity::class.java, intent).setup().get()
        val favourites = (screen.findViewById<FrameLayout>(R.id.v_list_container).getChildAt(0) as ScrollView).getChildAt(0) as LinearLayout
        waitFor { favourites.childCount == 1 }
        favourites.getChildAt(0).performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(video.getString("id"), shadowOf(screen).resultIntent.getStringExtra("video_id"))
        assertEquals("西湖游船", shadowOf(screen).resultIntent.getStringExtra("title"))
    }
}
