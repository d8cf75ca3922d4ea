package com.eltator.ivwen.mpmine.works

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mpmine.works.all.pick.PickArticleActivity
import com.eltator.ivwen.service.ArticleService
import com.eltator.mpui.mpwidgets.MPRecyclerView
import com.umeng.apm.monitor.AppDatabaseHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Choosing an article (/article/pick): my published article is offered, and choosing it hands back its link. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class PickArticleJobTest {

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
