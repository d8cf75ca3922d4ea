package com.eltator.ivwen.editor

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.ivwen.router.MPActivityResult
import com.eltator.ivwen.router.MPRoute
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The editor's location picker (/edit/location): a place searched for and picked goes back to the editor; a place on the full map (/edit/location/full). */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class LocationPickJobTest {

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
    fun aSearchedPlacePickedGoesBackToTheEditor() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        EditorJobs.signIn("ann")
        BackendStub.store.table("places").insert(JSONObject().fluentPut("title", "西湖").fluentPut("address", "杭州市西湖区")
            .fluentPut("latitude", 30.25).fluentPut("longitude", 120.15))
        val editor = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var picked: JSONObject? = null
        MPRoute.get().locationOperation(editor, false, false, "editor", null, object : MPActivityResult() {
            override fun handle(requestCode: Int, data: JSONObject?) {
                picked = data
            }
        })
        val screen = Robolectric.buildActivity(LocationAddActivity::class.java, shadowOf(editor).nextStartedActivity).setup().get()

        assertTrue(EditorJobs.onScreen(screen.window.decorView, screen.findViewById(R.id.view_search_bg), screen.findViewById(R.id.iv_my_location),
            screen.findViewById(R.id.tv_music_search)))
        assertEquals(listOf("取消", "完成", "搜索位置"), listOf(screen.findViewById<TextView>(R.id.tv_cancel).text,
            screen.findViewById<TextView>(R.id.tv_done).text, screen.findViewById<TextView>(R.id.tv_music_search).hint).map { it.toString() })
        screen.findViewById<View>(R.id.view_search_bg).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val content = screen.findViewById<ViewGroup>(android.R.id.content)
        val search = content.getChildAt(content.childCount - 1)
        search.findViewById<EditText>(R.id.et_search).setText("西湖")
        val results = search.findViewById<RecyclerView>(R.id.swipe_target)
        waitFor { results.adapter!!.itemCount == 1 }
        results.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        results.layout(0, 0, 1080, results.measuredHeight)
        val row = results.findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue(row.findViewById<View>(R.id.title).bottom <= row.findViewById<View>(R.id.address).top)
        row.findViewById<View>(R.id.poi_item).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        screen.findViewById<View>(R.id.tv_done).performClick()
        waitFor { picked != null }
        assertEquals("西湖", picked!!.getString("title"))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aWorksPlaceOpensOnTheFullMap() {
        EditorJobs.registerRoutes()
        val intent = EditorJobs.startByRoute("/edit/location/full") {
            it.withString("latitude", "30.25").withString("longitude", "120.15").withString("title", "西湖").withString("address", "杭州市西湖区")
        }
        val screen = Robolectric.buildActivity(LocationFullActivity::class.java, intent).setup().get()
        waitFor { screen.findViewById<TextView>(R.id.title).text.toString() == "西湖" }
        assertEquals("杭州市西湖区", screen.findViewById<TextView>(R.id.address).text.toString())
        assertTrue(EditorJobs.onScreen(screen.window.decorView, screen.findViewById(R.id.full_map), screen.findViewById(R.id.iv_my_location),
            screen.findViewById(R.id.map_direction)))
    }
}
