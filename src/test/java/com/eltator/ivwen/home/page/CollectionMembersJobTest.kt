package com.eltator.ivwen.home.page

import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.home.R
import com.eltator.mpui.mpwidgets.MPRecyclerView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The topic members job: /collection/members lists the authors who sent works to the topic, from the server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class CollectionMembersJobTest {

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
    fun theMembersAreTheTopicsAuthors() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        @Suppress("UNCHECKED_CAST")
        val routes = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes")
            .apply { isAccessible = true }.get(null) as MutableMap<String, RouteMeta>
        routes["/collection/members"] = RouteMeta.build(RouteType.ACTIVITY, CollectionMembersActivity::class.java,
            "/collection/members", "collection", null, -1, Int.MIN_VALUE)
        val topic = EditorJobs.topicWithMeisArticle()

        val intent = EditorJobs.startByRoute("/collection/members") {
            it.withString("extra", "{}").withInt("collection_id", topic.getIntValue("id"))
        }
        val screen = Robolectric.buildActivity(CollectionMembersActivity::class.java, intent).setup().visible().get()
        val list = screen.findViewById<MPRecyclerView>(R.id.recyclerView).vList
        EditorJobs.waitFor { list.adapter?.itemCount == 1 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertEquals("Mei", list.getChildAt(0).findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals("1活跃", list.getChildAt(0).findViewById<TextView>(R.id.tvScore).text.toString())
    }
}
