package com.eltator.mpnotice.net

import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.mpnotice.bean.NoticePersistListBean
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.fastjson.FastJsonConverterFactory

/**
 * The notice screens' calls (NoticeApi) against the stand-in server: what the notices tab and the interaction list
 * show after another user comments on, likes or follows the signed-in user's work.
 */
class NoticeApiTest {
    companion object {
        private lateinit var api: NoticeApi

        @BeforeClass
        @JvmStatic
        fun start() {
            val base = BackendStub.start()
            api = Retrofit.Builder().baseUrl(base + "app/").client(OkHttpClient())
                    .addConverterFactory(FastJsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build().create(NoticeApi::class.java)
        }

        @AfterClass
        @JvmStatic
        fun stop() = BackendStub.stop()
    }

    @Before
    fun forget() = BackendStub.reset()

    /** Signs in a user (as the WeChat login does) and answers the body fields the app adds to every call. */
    private fun signIn(name: String): JSONObject {
        val user = call("user/login", null, "sns_type", "wechat", "sns_id", name, "nickname", name)
        return JSONObject().fluentPut("user_id", user.getString("user_id")).fluentPut("token", user.getString("token"))
    }

    private fun call(path: String, who: JSONObject?, vararg fields: Any): JSONObject {
        val body = JSONObject()
        who?.let { body.putAll(it) }
        for (i in fields.indices step 2) body[fields[i] as String] = fields[i + 1]
        // the other users' actions, outside the notice API: posted to the server as the app posts them
        val request = okhttp3.Request.Builder().url(BackendStub.baseUrl() + "app/" + path)
                .post(body.toJSONString().toRequestBody("application/json".toMediaType())).build()
        return JSONObject.parseObject(OkHttpClient().newCall(request).execute().body!!.string())
    }

    private fun body(who: JSONObject, vararg fields: Any): JSONObject {
        val body = JSONObject(who)
        for (i in fields.indices step 2) body[fields[i] as String] = fields[i + 1]
        return body
    }

    @Test
    fun theTabShowsWhoCommentedAndFollowedUntilRead() {
        val author = signIn("ann")
        val reader = signIn("bob")
        val article = call("article/publish", author, "title", "Spring walk", "privacy", 1)
        call("works/comment/add", reader, "mask_id", article.getString("mask_id"), "content", "Lovely")
        call("follow/add", reader, "author_id", author.getString("user_id"))

        val rows = api.getNoticeSummary(body(author)).blockingFirst().getJSONArray("rows")
        val interaction = rows.map { it as JSONObject }.first { it.getString("category") == "interaction" }
        assertEquals("bob", interaction.getJSONObject("account_info").getString("nickname"))
        assertTrue(interaction.getJSONObject("content").getString("template").contains("Lovely"))
        assertEquals(1, interaction.getIntValue("unread_count"))
        assertTrue(rows.any { (it as JSONObject).getString("category") == "fans" })
        // the reader's own tab has nothing: notices go to the one the work or the follow concerns
        assertEquals(0, api.getNoticeSummary(body(reader)).blockingFirst().getJSONArray("rows").size)

        api.readNotice(body(author, "category", "interaction")).blockingFirst()
        val after = api.getNoticeSummary(body(author)).blockingFirst()
        assertEquals(0, after.getJSONArray("rows").map { it as JSONObject }.first { it.getString("category") == "interaction" }.getIntValue("unread_count"))
        assertEquals(1, after.getIntValue("unread_total"))
    }

    @Test
    fun theInteractionListPagesBySeqIdNewestFirst() {
        val author = signIn("ann")
        val reader = signIn("bob")
        val article = call("article/publish", author, "title", "Spring walk", "privacy", 1)
        for (text in listOf("one", "two", "three")) call("works/comment/add", reader, "mask_id", article.getString("mask_id"), "content", text)

        val page = api.getNoticeList(body(author, "group_type", 2, "first_seq_id", "0", "last_seq_id", "0")).blockingFirst()
                .getJSONArray("list").toJavaList(NoticePersistListBean::class.java)
        assertEquals(listOf("评论了你的作品：three", "评论了你的作品：two", "评论了你的作品：one"), page.map { it.detail_text })
        assertEquals("Spring walk", page[0].abstractX)
        val older = api.getNoticeList(body(author, "group_type", 2, "first_seq_id", "0", "last_seq_id", page[0].seq_id!!)).blockingFirst()
                .getJSONArray("list").toJavaList(NoticePersistListBean::class.java)
        assertEquals(2, older.size)
        // the follows are another group
        assertEquals(0, api.getNoticeList(body(author, "group_type", 3)).blockingFirst().getJSONArray("list").size)
    }
}
