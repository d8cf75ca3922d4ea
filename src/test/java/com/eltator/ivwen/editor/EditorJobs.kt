package com.eltator.ivwen.editor

import android.content.Intent
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.backendstub.CollectionEndpoints
import com.eltator.ivwen.editor.service.MPArticlePublishImpl
import com.eltator.ivwen.launchtasks.ArouterTask
import com.umeng.apm.monitor.AccountPrefs
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** What the editor's job tests share: the routes as the app sets them up, a signed-in user, the stand-in server. */
object EditorJobs {

    /** ARouter as the app's launch task sets it up, with the editor's routes the way its tables (not in the build yet) put them. */
    fun registerRoutes() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.0"
        // A launch has built no provider yet: those an earlier test's app built (the publishers) keep its closed databases.
        (Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("providers")
            .apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        ArouterTask(app).run(ArouterTask.AROUTER_TASK)
        @Suppress("UNCHECKED_CAST")
        val routes = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes")
            .apply { isAccessible = true }.get(null) as MutableMap<String, RouteMeta>
        for ((path, type) in mapOf("/edit/article" to ArticleEditActivity::class.java,
                "/edit/text" to HtmlTextEditActivity::class.java, "/works/comment" to WorksCommentActivity::class.java,
                "/works/comment/detail" to ShortContentCommentTwoActivity::class.java,
                "/article/preview" to ArticlePreviewActivity::class.java, "/article/myDetail" to BrowseSelfActivity::class.java,
                "/edit/publish/setting" to ArticlePublishSettingActivity::class.java,
                "/link/edit" to LinkEditActivity::class.java, "/article/export/outer" to ReprintArticleActivity::class.java,
                "/topic/selection" to TopicSelectionActivity::class.java,
                "/article/comment/detail" to CommentTwoActivity::class.java,
                "/editor/insertaudio/inarticle" to AudioInsertInArticleActivity::class.java)) {
            routes[path] = RouteMeta.build(RouteType.ACTIVITY, type, path, path.split('/')[1], null, -1, Int.MIN_VALUE)
        }
        routes["/article/publish/service"] = RouteMeta.build(RouteType.PROVIDER, MPArticlePublishImpl::class.java,
            "/article/publish/service", "article", null, -1, Int.MIN_VALUE)
    }

    /** The intent that the route [path] starts, as the app navigates to it. */
    fun startByRoute(path: String, configure: (Postcard) -> Unit = {}): Intent {
        val postcard = ARouter.getInstance().build(path)
        configure(postcard)
        postcard.navigation(RuntimeEnvironment.getApplication())
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    }

    /** Posts to the stand-in server as another client would. */
    fun call(path: String, body: JSONObject): JSONObject {
        val request = okhttp3.Request.Builder().url(BackendStub.baseUrl() + "app/" + path)
            .post(body.toJSONString().toRequestBody("application/json".toMediaType())).build()
        return JSONObject.parseObject(OkHttpClient().newCall(request).execute().body!!.string())
    }

    /** A channel topic, 秋天的银杏, with Mei's article 湖边的银杏 sent to it (Mei is then the signed-in user); answers the topic. */
    fun topicWithMeisArticle(): JSONObject {
        val topic = CollectionEndpoints.putChannelTopic(1, "秋天的银杏", "拍下身边的秋色")
        val mei = signIn("Mei")
        val work = call("article/publish", JSONObject(mei).fluentPut("title", "湖边的银杏").fluentPut("privacy", 1))
        call("topic/contribute", JSONObject(mei).fluentPut("mask_id", work.getString("mask_id"))
            .fluentPut("collection_id", topic.getString("id")))
        return topic
    }

    /** Signs a user in on the server and in the app's account store; answers the user_id and token. */
    fun signIn(name: String): JSONObject {
        val user = call("user/login", JSONObject().fluentPut("sns_type", "wechat").fluentPut("sns_id", name)
            .fluentPut("nickname", name))
        val who = JSONObject().fluentPut("user_id", user.getString("user_id")).fluentPut("token", user.getString("token"))
        AccountPrefs.getInstance().setUserId(who.getString("user_id"))
        AccountPrefs.getInstance().setUserName(who.getString("token"))
        return who
    }

    /** Runs the main looper until [done] holds (the REST calls answer on other threads). */
    fun waitFor(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    /** Lays [root] out on a 1080x1920 screen; answers whether each of [views] has height and sits on that screen. */
    fun onScreen(root: android.view.View, vararg views: android.view.View): Boolean {
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
            android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        return views.all {
            val at = IntArray(2).also { a -> it.getLocationInWindow(a) }
            it.isShown && it.height > 0 && at[0] < 1080 && at[1] < 1920 && at[0] + it.width > 0 && at[1] + it.height > 0
        }
    }
}
