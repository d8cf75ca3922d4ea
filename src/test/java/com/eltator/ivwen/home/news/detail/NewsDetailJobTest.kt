package com.eltator.ivwen.home.news.detail

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eltator.backendstub.BackendStub
import com.eltator.backendstub.NewsEndpoints
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.home.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The news detail job: /news/detail loads the news from the server and shows the news it recommends under it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class NewsDetailJobTest {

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
    fun theNewsShowsWithTheNewsItRecommends() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        NewsEndpoints.putNews("秋天的银杏", "http://127.0.0.1/news/1?from=app")
        val group = NewsEndpoints.putNews("湖边的晚霞", "http://127.0.0.1/news/2?from=app")
        EditorJobs.signIn("Lin")

        val intent = EditorJobs.startByRoute("/news/detail") {
            it.withString("article_url", "http://127.0.0.1/news/2?from=app").withString("group_id", group)
        }
        val screen = Robolectric.buildActivity(NewsDetailActivity::class.java, intent).setup().visible().get()
        val list = screen.findViewById<ViewGroup>(R.id.container).getChildAt(0) as RecyclerView
        EditorJobs.waitFor { list.adapter!!.itemCount >= 3 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val rows = (0 until list.childCount).mapNotNull { (list.getChildAt(it) as? TextView)?.text?.toString() }
        assertEquals(listOf("相关推荐", "秋天的银杏"), rows.take(2))
    }

    /** A tap on a 相关推荐 row opens that news item's page. */
    @Test
    fun aRecommendedNewsOpensItsPage() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        NewsEndpoints.putNews("秋天的银杏", "http://127.0.0.1/news/1?from=app")
        val group = NewsEndpoints.putNews("湖边的晚霞", "http://127.0.0.1/news/2?from=app")
        EditorJobs.signIn("Lin")
        val intent = EditorJobs.startByRoute("/news/detail") { it.withString("group_id", group) }
        val screen = Robolectric.buildActivity(NewsDetailActivity::class.java, intent).setup().visible().get()
        val list = screen.findViewById<ViewGroup>(R.id.container).getChildAt(0) as RecyclerView
        EditorJobs.waitFor { list.adapter!!.itemCount >= 3 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)

        (0 until list.childCount).map { list.getChildAt(it) }.first { (it as? TextView)?.text == "秋天的银杏" }.performClick()
        val opened = org.robolectric.Shadows.shadowOf(screen).nextStartedActivity
        val page = Robolectric.buildActivity(NewsDetailActivity::class.java, opened).setup().visible().get()
        val rows = page.findViewById<ViewGroup>(R.id.container).getChildAt(0) as RecyclerView
        EditorJobs.waitFor { rows.adapter!!.itemCount >= 3 }
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 1080, 1920)
        assertEquals("湖边的晚霞", (0 until rows.childCount).mapNotNull { (rows.getChildAt(it) as? TextView)?.text?.toString() }[1])
    }
}
