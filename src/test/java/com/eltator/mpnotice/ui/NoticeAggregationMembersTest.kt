package com.eltator.mpnotice.ui

import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpnotice.NoticeJobs
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The members of an aggregated like ("/notice/aggregation/member"): everyone who liked the same article, by name. */
@RunWith(RobolectricTestRunner::class)
@Config(application = NoticeJobs.App::class)
class NoticeAggregationMembersTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = NoticeJobs.startServer()
        @AfterClass @JvmStatic fun stop() = BackendStub.stop()
    }

    @Before
    fun setUp() = NoticeJobs.setUpApp()

    @Test
    fun theLikesOfAnArticleListTheirUsers() {
        val me = NoticeJobs.signIn("Lin")
        val article = NoticeJobs.post("article/publish", JSONObject().fluentPutAll(me).fluentPut("title", "Spring walk").fluentPut("privacy", 1))
        for (name in listOf("Bo", "Yu")) {
            NoticeJobs.post("article/praise", JSONObject().fluentPutAll(NoticeJobs.signIn(name)).fluentPut("mask_id", article.getString("mask_id")))
        }
        NoticeJobs.useApp(me)
        val like = BackendStub.store.table("notices").where { true }.first()

        RouterWrapper.buildPostcard("/notice/aggregation/member")!!.withString("group_id", like.getString("id"))
            .withString("title", "赞").navigation(RuntimeEnvironment.getApplication())
        val intent = NoticeJobs.nextStarted()
        assertEquals(NoticeV2AggregationMembersActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(NoticeV2AggregationMembersActivity::class.java, intent).setup().get()
        val shown = NoticeJobs.waitFor(screen.window.decorView, "Yu")
        assertTrue(shown.toString(), "Bo" in shown && "Yu" in shown)
    }
}
