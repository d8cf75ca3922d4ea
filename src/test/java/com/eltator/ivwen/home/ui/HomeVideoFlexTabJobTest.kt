package com.eltator.ivwen.home.ui

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.home.DaggerHomeComponent
import com.eltator.ivwen.home.HomeDependencyModule
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.AbstractViewModel
import com.eltator.ivwen.home.logic.HomeVideoPlayModel
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The flex video tab (/recommend/videos/flex): a video published on the server plays in the list, with its text and author. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class HomeVideoFlexTabJobTest {

    class Host : AppCompatActivity() {
        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }
    }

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
    fun aPublishedVideoPlaysInTheTab() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val mei = EditorJobs.signIn("Mei")
        EditorJobs.call("video/publish", JSONObject(mei).fluentPut("description", "山谷")
            .fluentPut("url", "http://127.0.0.1:9/valley.mp4").fluentPut("cover_url", "http://127.0.0.1:9/valley.jpg"))

        val component = DaggerHomeComponent.builder().appComponent(MPApplication.getInstance().appComponent())
            .homeDependencyModule(HomeDependencyModule(null)).build()
        val injector = AbstractViewModel.injector
        AbstractViewModel.injector = { model -> if (model is HomeVideoPlayModel) component.inject(model) }
        val tab = try {
            ARouter.getInstance().build("/recommend/videos/flex").navigation() as Fragment
        } finally {
            AbstractViewModel.injector = injector
        }
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        val list = tab.requireView().findViewById<RecyclerView>(R.id.swipe_target)
        EditorJobs.waitFor { list.adapter?.itemCount == 1 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertEquals("山谷", list.getChildAt(0).findViewById<TextView>(R.id.home_video_title).text.toString())
        assertEquals("Mei", list.getChildAt(0).findViewById<TextView>(R.id.home_video_nick).text.toString())

        // The user leaves the tab while it is in sight and a video plays: its view goes, and the shared player lets the video go.
        tab.userVisibleHint = true
        GSYVideoManager.instance().setListener(StandardGSYVideoPlayer(host))
        host.supportFragmentManager.beginTransaction().remove(tab).commitNow()
        assertNull(GSYVideoManager.instance().listener())
    }

    @Test
    fun aLikeOnARecycledRowGoesToItsNewVideo() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val mei = EditorJobs.signIn("Mei")
        for ((place, file) in listOf("山谷" to "valley", "海边" to "sea")) {
            val mask = EditorJobs.call("video/publish", JSONObject(mei).fluentPut("description", place)
                .fluentPut("url", "http://127.0.0.1:9/$file.mp4")).getString("mask_id")
            BackendStub.store.table("videos").get(mask).put("uri", "meipian://videos/player?mask_id=$mask")
        }

        val component = DaggerHomeComponent.builder().appComponent(MPApplication.getInstance().appComponent())
            .homeDependencyModule(HomeDependencyModule(null)).build()
        val injector = AbstractViewModel.injector
        AbstractViewModel.injector = { model -> if (model is HomeVideoPlayModel) component.inject(model) }
        val tab = try {
            ARouter.getInstance().build("/recommend/videos/flex").navigation() as Fragment
        } finally {
            AbstractViewModel.injector = injector
        }
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        val list = tab.requireView().findViewById<RecyclerView>(R.id.swipe_target)
        EditorJobs.waitFor { list.adapter?.itemCount == 2 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val row = list.findViewHolderForAdapterPosition(0) as HomeVideoFlexAdapter.VideoItemHodler
        val likes = { mask: String -> BackendStub.store.table("video_likes").where { it.getString("target") == mask }.size }

        // Mei likes the first video; the row is then bound to the second video, as a scrolled list reuses it, and she likes that.
        val first = row.itemModel.data.getString("mask_id")
        row.itemView.findViewById<View>(R.id.home_video_parise).performClick()
        EditorJobs.waitFor { likes(first) == 1 }
        Thread.sleep(1100)
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS)
        (list.adapter as HomeVideoFlexAdapter).onBindViewHolder(row, 1)
        val second = row.itemModel.data.getString("mask_id")
        row.itemView.findViewById<View>(R.id.home_video_parise).performClick()
        EditorJobs.waitFor { likes(second) == 1 }
    }
}
