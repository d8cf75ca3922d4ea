package com.eltator.ivwen.video

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.eltator.ivwen.video.adapter.MusicSelectPagerAdapter
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.backendstub.MusicEndpoints
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.umeng.apm.monitor.AccountPrefs
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * Choosing an article's music as its preview opens the music screen (/videos/musicselect from the mpvideo table):
 * the library's categories and their music come from the stand-in server, and the piece tried and used goes back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class MusicSelectJobTest {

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
    fun theMusicUsedGoesBackToTheArticle() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val category = MusicEndpoints.putCategory("轻音乐")
        MusicEndpoints.putMusic("夜曲", "周", "http://127.0.0.1:9/yq.mp3", null, null).put("category_id", category.getLongValue("id"))
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:9/yq.mp3"), ShadowMediaPlayer.MediaInfo(180_000, 0))

        val intent = EditorJobs.startByRoute("/videos/musicselect") {
            it.withBoolean("from_article_preview", true).withString("music_select_from_page", "article")
        }
        val controller = Robolectric.buildActivity(NewMusicSelectActivity::class.java, intent).setup()
        val screen = controller.get()
        val pager = screen.findViewById<ViewPager>(R.id.pager_music_select)
        EditorJobs.waitFor { pager.adapter!!.count == 3 && pager.currentItem == 2 }
        // the category's tab shows in the tab row, after 本地 and 收藏
        val tabs = screen.findViewById<MagicIndicator>(R.id.indicator_music_select).navigator as CommonNavigator
        assertEquals("轻音乐", (tabs.getPagerTitleView(2) as ClipPagerTitleView).text)
        val page = (pager.adapter as MusicSelectPagerAdapter).getFragments()[2]
        EditorJobs.waitFor { page.view?.findViewById<RecyclerView>(R.id.swipe_target)?.adapter?.itemCount == 1 }
        // The row as the list shows it (the list's divider reads a hidden colour, so the row is bound without a layout pass).
        val list = page.view!!.findViewById<RecyclerView>(R.id.swipe_target)
        val row = list.adapter!!.createViewHolder(list, list.adapter!!.getItemViewType(0))
        @Suppress("UNCHECKED_CAST")
        (list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(row, 0)
        // The piece is tried, then used.
        row.itemView.findViewById<View>(R.id.item_layout).performClick()
        row.itemView.findViewById<View>(R.id.v_use_btn).performClick()

        EditorJobs.waitFor { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("http://127.0.0.1:9/yq.mp3", shadowOf(screen).resultIntent.getStringExtra("select_url"))
        assertEquals("夜曲", shadowOf(screen).resultIntent.getStringExtra("select_name"))
        controller.destroy()
    }

    /** A favourite (the 收藏 tab) used for an article goes back by its library id (music_id). */
    @Test
    fun aFavouriteGoesBackByItsLibraryId() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val me = EditorJobs.signIn("Lin")
        val category = MusicEndpoints.putCategory("轻音乐")
        val music = MusicEndpoints.putMusic("夜曲", "周", "http://127.0.0.1:9/yq.mp3", null, null).fluentPut("category_id", category.getLongValue("id"))
        EditorJobs.call("go/music/fav/add", JSONObject(me).fluentPut("music_id", music.getLongValue("id")))
        music.put("music_id", 900)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:9/yq.mp3"), ShadowMediaPlayer.MediaInfo(180_000, 0))

        val intent = EditorJobs.startByRoute("/videos/musicselect") {
            it.withBoolean("from_article_preview", true).withString("music_select_from_page", "article")
        }
        val controller = Robolectric.buildActivity(NewMusicSelectActivity::class.java, intent).setup()
        val screen = controller.get()
        val pager = screen.findViewById<ViewPager>(R.id.pager_music_select)
        EditorJobs.waitFor { pager.adapter!!.count == 3 && pager.currentItem == 2 }
        pager.currentItem = 1
        val page = (pager.adapter as MusicSelectPagerAdapter).getFragments()[1]
        EditorJobs.waitFor { page.view?.findViewById<RecyclerView>(R.id.swipe_target)?.adapter?.itemCount == 1 }
        val list = page.view!!.findViewById<RecyclerView>(R.id.swipe_target)
        val row = list.adapter!!.createViewHolder(list, list.adapter!!.getItemViewType(0))
        @Suppress("UNCHECKED_CAST")
        (list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(row, 0)
        row.itemView.findViewById<View>(R.id.item_layout).performClick()
        row.itemView.findViewById<View>(R.id.v_use_btn).performClick()

        EditorJobs.waitFor { screen.isFinishing }
        assertEquals(900, shadowOf(screen).resultIntent.getIntExtra("select_id", 0))
        controller.destroy()
    }

    /** The music screen opened on the article's own music (music_url, music_name): the playing bar shows that piece. */
    @Test
    fun theMusicAlreadySetShowsInThePlayingBar() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:9/yq.mp3"), ShadowMediaPlayer.MediaInfo(180_000, 0))

        val intent = EditorJobs.startByRoute("/videos/musicselect") {
            it.withString("music_url", "http://127.0.0.1:9/yq.mp3").withString("music_name", "夜曲")
                .withBoolean("from_article_preview", true).withString("music_select_from_page", "article")
        }
        val controller = Robolectric.buildActivity(NewMusicSelectActivity::class.java, intent).setup()
        val screen = controller.get()
        assertEquals("夜曲", screen.findViewById<android.widget.TextView>(R.id.tv_name_playing_song).text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.layout_music_playing).visibility)
        controller.destroy()
    }

    /** The link upload that the music screen offers (/videos/musicuploadweb): the server takes a link to music it knows, and the music goes back. */
    @Test
    fun theMusicOfALinkGoesBackToTheArticle() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        EditorJobs.signIn("musician")
        AccountPrefs.getInstance().setPhoneMusicSwitch(true) // the config's switch that offers the upload
        MusicEndpoints.putMusic("晚风", "林", "http://127.0.0.1:9/wf.mp3", null, null)

        val intent = EditorJobs.startByRoute("/videos/musicselect") {
            it.withBoolean("from_article_preview", true).withString("music_select_from_page", "article")
        }
        val screen = Robolectric.buildActivity(NewMusicSelectActivity::class.java, intent).setup().get()
        screen.findViewById<View>(R.id.tv_done).performClick()
        val started = shadowOf(screen).nextStartedActivityForResult
        assertEquals(1002, started.requestCode)
        val upload = Robolectric.buildActivity(MusicUploadWebActivity::class.java, started.intent).setup().get()
        upload.findViewById<EditText>(R.id.et_copy_url).setText("分享一首歌 http://127.0.0.1:9/wf.mp3")
        // the link's delete icon shows once a link is typed; 完成 stays on screen below it
        assertTrue(EditorJobs.onScreen(upload.window.decorView, upload.findViewById(R.id.tv_done)))
        upload.findViewById<View>(R.id.tv_done).performClick()

        EditorJobs.waitFor { upload.isFinishing }
        val result = shadowOf(upload).resultIntent
        assertEquals("晚风", result.getStringExtra("select_name"))
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, result)
        assertEquals("http://127.0.0.1:9/wf.mp3", shadowOf(screen).resultIntent.getStringExtra("select_url"))
    }

    /** The music screen's search (its search bar): the tip under the typed name searches the library, and the piece found is listed. */
    @Test
    fun theSearchListsThePieceNamed() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        MusicEndpoints.putMusic("夜曲", "周", "http://127.0.0.1:9/yq.mp3", null, null)
        MusicEndpoints.putMusic("晴天", "周", "http://127.0.0.1:9/qt.mp3", null, null)

        val intent = EditorJobs.startByRoute("/videos/musicselect") { it.withString("analytics_mainpage", "photo") }
        val controller = Robolectric.buildActivity(NewMusicSelectActivity::class.java, intent).setup()
        val screen = controller.get()
        screen.findViewById<View>(R.id.view_search_bg).performClick()
        val panel = screen.findViewById<android.view.ViewGroup>(R.id.v_search_container)
        panel.findViewById<EditText>(R.id.v_search_edit).setText("夜曲")
        panel.findViewById<View>(R.id.container_search_tips).performClick()

        val list = panel.findViewById<com.eltator.mpui.mpwidgets.MPRecyclerView>(R.id.v_list)
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        EditorJobs.waitFor { adapter.itemCount > 0 }
        val texts = (0 until adapter.itemCount).map { i ->
            val holder = adapter.createViewHolder(list, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }
            holder.itemView.findViewById<android.widget.TextView>(R.id.tv_music_name)?.text?.toString()
        }
        assertEquals(listOf("夜曲"), texts.filter { !it.isNullOrEmpty() })
        controller.destroy()
    }

    /** A hot word under the music search (the library's names) is tapped: it searches for that word, and the piece is listed. */
    @Test
    fun aHotWordSearchesForItself() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        MusicEndpoints.putMusic("晴天", "周", "http://127.0.0.1:9/qt.mp3", null, null)

        val intent = EditorJobs.startByRoute("/videos/musicselect") { it.withString("analytics_mainpage", "photo") }
        val controller = Robolectric.buildActivity(NewMusicSelectActivity::class.java, intent).setup()
        val screen = controller.get()
        screen.findViewById<View>(R.id.view_search_bg).performClick()
        val panel = screen.findViewById<android.view.ViewGroup>(R.id.v_search_container)
        val hotWords = panel.findViewById<com.eltator.mpui.flowLayout.TagFlowLayout>(R.id.tagFlowLayout)
        EditorJobs.waitFor { hotWords.childCount > 0 }
        hotWords.getChildAt(0).performClick()

        assertEquals("晴天", panel.findViewById<EditText>(R.id.v_search_edit).text.toString())
        val list = panel.findViewById<com.eltator.mpui.mpwidgets.MPRecyclerView>(R.id.v_list)
        EditorJobs.waitFor { (list.adapter?.itemCount ?: 0) > 0 }
    }
}
