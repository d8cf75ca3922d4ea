package com.eltator.ivwen.home

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorJobs.call
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.mpcommon.bean.eventbus.MineRefreshMessage
import org.greenrobot.eventbus.EventBus
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The likes tab of the Me page (/mine/tab/like): on the page's refresh a work the user liked shows as a card. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class MineLikeJobTest {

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

    class Host : AppCompatActivity() {
        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.isShown) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aLikedWorkShowsAsACard() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val liked = call("article/publish", JSONObject(EditorJobs.signIn("ann")).fluentPut("title", "春游").fluentPut("privacy", 1))
            .getJSONObject("data").getString("mask_id")
        call("article/publish", JSONObject(EditorJobs.signIn("cat")).fluentPut("title", "秋游").fluentPut("privacy", 1))
        call("works/praise", JSONObject(EditorJobs.signIn("bob")).fluentPut("mask_id", liked))

        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        val tab = ARouter.getInstance().build("/mine/tab/like").navigation() as Fragment
        tab.userVisibleHint = true
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        EventBus.getDefault().post(MineRefreshMessage())

        val list = tab.requireView().findViewById<RecyclerView>(R.id.swipe_target)
        waitFor { list.childCount == 1 && texts(list.getChildAt(0)).any { it == "ann" } }
    }
}
