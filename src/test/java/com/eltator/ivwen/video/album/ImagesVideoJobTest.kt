package com.eltator.ivwen.video.album

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.backendstub.MusicEndpoints
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.service.MPAlbumService
import com.eltator.ivwen.video.R
import com.eltator.mpui.actionSheetView.CustomActionSheetView
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.UserPrefs
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * Making a video of photos: the photo picker forwards the photos picked to the album editor
 * (/album/edit, as the main tab's "+" menu asks it); the editor opens a new album of them, its
 * music tab lists the music library's categories from the stand-in server, and leaving it keeps the
 * album as a draft.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class ImagesVideoJobTest {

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

    @Before
    fun setUp() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        // A guest, as a logout leaves the account: the account store is kept for the process, so a user an earlier
        // test signed in would still be signed in (and get the favourites tab, "收藏", too).
        AccountPrefs.getInstance().setUserId("1000")
        AccountPrefs.getInstance().setString(UserPrefs.PrefKeys.TOKEN, "guest")
    }

    /** The editor as the picker opens it (its crop route) with the photos [paths]. */
    private fun openWith(vararg paths: String): ImagesVideoActivity {
        val picked = JSONArray()
        paths.forEach { picked.add(JSONObject().fluentPut("path", it)) }
        RouterWrapper.buildPostcard("meipian://album/edit?analytics_mainpage=photo")!!
            .withString("extra_result_selection_path_json", picked.toJSONString())
            .navigation(RuntimeEnvironment.getApplication())
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        return Robolectric.buildActivity(ImagesVideoActivity::class.java, intent).setup().get()
    }

    @Test
    fun thePhotosPickedOpenTheEditorWithTheMusicCategories() {
        MusicEndpoints.putCategory("轻音乐")
        MusicEndpoints.putCategory("流行")

        val editor = openWith("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg")

        assertFalse(editor.isFinishing)
        assertEquals("photo", editor.model.analytics.getString("mainpage"))
        assertEquals(listOf("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg"), editor.model.selectedImages)
        editor.findViewById<TextView>(R.id.images_video_preview_music)!!.performClick()
        val pager = editor.findViewById<ViewPager>(R.id.layout_music_viewpager)!!
        EditorJobs.waitFor { pager.adapter?.count == 2 }
        assertEquals(View.VISIBLE, (pager.parent as View).visibility)
        assertEquals(setOf("轻音乐", "流行"), (0 until 2).map { pager.adapter!!.getPageTitle(it).toString() }.toSet())
    }

    @Test
    fun leavingTheEditorKeepsTheAlbumAsADraft() {
        val editor = openWith("/sdcard/DCIM/c.jpg")

        editor.onBackPressed()
        ShadowLooper.idleMainLooper()
        @Suppress("DEPRECATION")
        val sheet = editor.fragmentManager.findFragmentByTag("article_edit_back") as CustomActionSheetView
        val list = sheet.dialog!!.findViewById<RecyclerView>(R.id.recyclerView)!!
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val rows = (0 until adapter.itemCount).map { i ->
            adapter.createViewHolder(list, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }
        }
        rows.first { it.itemView.findViewById<TextView>(R.id.title)?.text == "保存草稿" }
            .itemView.findViewById<View>(R.id.rootLayout)!!.performClick()

        assertTrue(editor.isFinishing)
        val draft = MPAlbumService.getAlbumByDbId(editor.model.album!!.dbid)!!
        assertTrue(draft.extra.contains("/sdcard/DCIM/c.jpg"))
    }
}
