package com.eltator.ivwen.mpmine.works

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle
import com.eltator.ivwen.mpmine.R
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.mpmine.works.all.pick.PickArticleActivity
import com.eltator.ivwen.mpmine.works.all.pick.PickOtherArticleActivity
import com.eltator.ivwen.service.ArticleService
import com.eltator.mpui.mpwidgets.MPRecyclerView
import com.umeng.apm.monitor.AppDatabaseHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Choosing an article (/article/pick): my published article is offered, and choosing it hands back its link.
 * Choosing another user's article (/otherarticle/pick, from a chat): their public article on the server is offered.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class PickArticleJobTest {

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
    fun choosingTheirArticleGivesItsLink() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val bob = EditorJobs.signIn("bob")
        val id = EditorJobs.call("article/publish", JSONObject(bob).fluentPut("title", "秋游").fluentPut("privacy", 1))
            .getJSONObject("data").getString("mask_id").let { BackendStub.store.table("articles").get(it).getString("id") }
        EditorJobs.signIn("ann")

        val intent = EditorJobs.startByRoute("/otherarticle/pick") { it.withString("user_id", bob.getString("user_id")) }
        val screen = Robolectric.buildActivity(PickOtherArticleActivity::class.java, intent).setup().get()
        val list = screen.findViewById<MPRecyclerView>(R.id.v_list).vList
        waitFor { list.childCount > 0 }
        assertEquals("秋游", list.getChildAt(0).findViewById<TextView>(R.id.v_title).text.toString())
        list.getChildAt(0).findViewById<View>(R.id.vtv_select).performClick()

        val result = shadowOf(screen).resultIntent
        assertEquals("秋游", result.getStringExtra("link_desc"))
        assertTrue(result.getStringExtra("link")!!.endsWith("/$id"))
    }

    @Test
    fun choosingMyArticleGivesItsLink() {
        EditorJobs.registerRoutes()
        // The database helper is one per JVM: earlier tests' articles are still stored.
        AppDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getDao(MeipianArticle::class.java).deleteBuilder().delete()
        val service = ArticleService()
        val published = service.createArticle(1, "春游", 0, "")
        published.server_id = "spring42"
        service.saveArticle(published)

        val screen = Robolectric.buildActivity(PickArticleActivity::class.java, EditorJobs.startByRoute("/article/pick")).setup().get()
        val list = screen.findViewById<MPRecyclerView>(R.id.v_list).vList
        // newest first: the article heads the list (articles that earlier tests left may follow)
        waitFor { list.childCount > 0 && list.getChildAt(0).findViewById<TextView>(R.id.v_title).text.toString() == "春游" }
        list.getChildAt(0).findViewById<View>(R.id.vtv_select).performClick()

        val result = shadowOf(screen).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("春游", result.getStringExtra("link_desc"))
        assertTrue(result.getStringExtra("link")!!.endsWith("/spring42"))
    }
}
