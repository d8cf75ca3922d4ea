package com.eltator.ivwen.mpmine.works

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.ArticleEditActivity
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorJobs.call
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mpmine.works.container.sort.ContainerSortActivity
import com.eltator.ivwen.mpmine.works.draft.MineDraftActivity
import com.eltator.ivwen.service.ArticleService
import com.eltator.ivwen.service.ContainerService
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

/**
 * The drafts page (/mine/draft, from the works list's drafts card) lists the articles kept on the phone only and opens
 * one in the editor; the sort page (/container/sort, from the collections tab) lists the user's collections.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class DraftAndSortJobTest {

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

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun draftsPageListsTheLocalDraftAndOpensIt() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        EditorJobs.signIn("ann")
        // a new article the editor started and left (kept on the phone only)
        val draft = ArticleService().createArticle(0, "未完的游记", 0, "mine")

        val screen = Robolectric.buildActivity(MineDraftActivity::class.java, EditorJobs.startByRoute("/mine/draft")).setup().visible().get()
        val list = screen.findViewById<RecyclerView>(R.id.v_list)
        waitFor { texts(list).any { it.contains("未完的游记") } }
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).any { t -> t.contains("未完的游记") } }
        row.findViewById<View>(R.id.root_layout).performClick()
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ArticleEditActivity::class.java.name, next.component!!.className)
        assertEquals(draft.id, next.getIntExtra("article_dbid", -1))
    }

    @Test
    fun sortPageListsTheCollections() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val me = EditorJobs.signIn("ann")
        call("works/container/add", JSONObject(me).fluentPut("container_name", "旅行"))
        call("works/container/add", JSONObject(me).fluentPut("container_name", "美食"))
        val collections = call("user/works-collections", JSONObject(me)).getJSONArray("container_list")
            .map { (it as JSONObject).getString("container_name") }.drop(1)
        ContainerService.refresh()
        waitFor { ContainerService.getList(false).map { it.container_name } == collections }

        val intent = EditorJobs.startByRoute("/container/sort") { it.withBoolean("newanim", true) }
        val screen = Robolectric.buildActivity(ContainerSortActivity::class.java, intent).setup().visible().get()
        val list = screen.findViewById<RecyclerView>(R.id.v_list)
        waitFor { list.childCount == 3 }
        assertEquals(listOf("长按作品集并拖动可排序") + collections,
            (0 until 3).map { list.getChildAt(it).findViewById<TextView>(R.id.v_name).text.toString() })
    }
}
