package com.eltator.ivwen.video.album

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.backendstub.MusicEndpoints
import com.eltator.backendstub.UploadEndpoints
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
import android.view.ViewGroup
import android.widget.EditText
import com.eltator.ivwen.video.AlbumPublishSettingActivity
import com.eltator.ivwen.mpcommon.bean.db.VideoAlbum
import com.eltator.ivwen.component.impl.service.MploginServiceGenerated
import com.umeng.apm.monitor.MPAlbumDao
import java.io.File
import com.alibaba.fastjson.JSON
import com.eltator.ivwen.room.MPWorksDatabase
import com.eltator.ivwen.mpworks.MPWorksPublishService
import kotlinx.coroutines.runBlocking

/**
 * Making a video of photos: the photo picker forwards the photos picked to the album editor
 * (/album/edit, as the main tab's "+" menu asks it); the editor opens a new album of them, its
 * music tab lists the music library's categories from the stand-in server, and leaving it keeps the
 * album as a draft; publishing it goes through its publish settings (/album/publish/setting) to the publish queue.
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
        val light = MusicEndpoints.putCategory("轻音乐")
        MusicEndpoints.putMusic("夜曲", "周", "http://127.0.0.1:9/yq.mp3", null, null).put("category_id", light.getLongValue("id"))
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
        // a category's music shows as a row of the horizontal list: its square cover with its name under it
        pager.currentItem = (0 until 2).first { pager.adapter!!.getPageTitle(it) == "轻音乐" }
        val row = { (0 until pager.childCount).mapNotNull { (pager.getChildAt(it) as? RecyclerView)?.getChildAt(0) }.firstOrNull() }
        EditorJobs.waitFor { row() != null }
        val decor = editor.window.decorView
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        decor.layout(0, 0, 1080, 1920)
        val cover = row()!!.findViewById<View>(R.id.layout_theme_item_img)!!
        assertTrue(cover.width > 0 && cover.width == cover.height && row()!!.width < pager.width)
        assertEquals("夜曲", row()!!.findViewById<TextView>(R.id.layout_theme_item_txt2)!!.text.toString())
    }

    @Test
    fun theFullScreenButtonFillsTheScreenWithThePreview() {
        val editor = openWith("/sdcard/DCIM/a.jpg")

        editor.findViewById<View>(R.id.images_video_preview_player_full)!!.performClick()
        val decor = editor.window.decorView
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        decor.layout(0, 0, 1080, 1920)
        // The preview takes a 9:16 box of the screen.
        val window = editor.findViewById<View>(R.id.images_video_preview_player_view)!!
        assertEquals(window.layoutParams.width, window.measuredWidth)
        assertTrue(window.measuredHeight > window.measuredWidth)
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

    /**
     * The editor's 完成, with its template's files there, opens the publish settings with the file its video is composed
     * to, in the videos' folder, and the template's files the album publisher composes it of.
     */
    @Test
    fun theEditorsPublishNamesTheFolderOfTheAlbumsVideo() {
        val editor = openWith("/sdcard/DCIM/a.jpg")
        // the photo's caption and the template picked, its files downloaded (unpacked into a folder of their own)
        (editor.model.images[0] as JSONObject)["dTexts"] = JSONArray().fluentAdd("春")
        editor.model.selectedTemplate = JSONObject().fluentPut("id", 7).fluentPut("name", "春")
        val folder = File(editor.model.templatePath, "spring").apply { mkdirs() }
        val files = listOf("spring.msphotoalbum", "spring.lic", "albumExtension.json").map { File(folder, it).apply { writeText("{}") } }

        editor.findViewById<View>(R.id.images_video_preview_layout_ab_btn_fin_txt)!!.performClick()
        var settings: android.content.Intent? = null
        EditorJobs.waitFor {
            settings = settings ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            settings != null
        }
        assertEquals(AlbumPublishSettingActivity::class.java.name, settings!!.component!!.className)
        val params = JSON.parseObject(settings!!.getStringExtra("params"))
        assertTrue(File(params.getString("videoOutputPath")).parentFile!!.isDirectory)
        assertEquals(listOf(folder.path) + files.map { it.path },
            listOf("videoTemplatePath", "xmlZipFilePath", "templateLicPath", "extensionConfigPath").map { params.getString(it) })
    }

    /** The template picked is on the server (its tpl_zip a stored file): the editor's 完成 downloads and unpacks it and opens the publish settings with its files. */
    @Test
    fun theEditorsPublishDownloadsTheTemplateFromTheServer() {
        val zip = java.io.ByteArrayOutputStream()
        java.util.zip.ZipOutputStream(zip).use { out ->
            listOf("spring.msphotoalbum", "spring.lic", "albumExtension.json").forEach { out.putNextEntry(java.util.zip.ZipEntry("spring/$it")); out.write("{}".toByteArray()) }
        }
        BackendStub.store.values["upload:tpl/spring.zip"] = zip.toByteArray()
        val editor = openWith("/sdcard/DCIM/a.jpg")
        // a caption (so 完成 asks nothing) and the template picked, which only the server holds
        (editor.model.images[0] as JSONObject)["dTexts"] = JSONArray().fluentAdd("春")
        editor.model.selectedTemplate = JSONObject().fluentPut("id", 8).fluentPut("name", "春").fluentPut("tpl_zip", UploadEndpoints.url("tpl/spring.zip"))
        // the process-wide throttle drops a tap within a second of the last one (an earlier test's 完成)
        com.umeng.apm.monitor.ClickUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)

        editor.findViewById<View>(R.id.images_video_preview_layout_ab_btn_fin_txt)!!.performClick()
        var settings: android.content.Intent? = null
        EditorJobs.waitFor {
            settings = settings ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            settings != null
        }
        assertEquals(AlbumPublishSettingActivity::class.java.name, settings!!.component!!.className)
        assertEquals(File(editor.model.templatePath, "spring/spring.msphotoalbum").path, JSON.parseObject(settings!!.getStringExtra("params")).getString("xmlZipFilePath"))
    }

    @Test
    fun publishingAnAlbumFromItsSettingsQueuesIt() {
        EditorJobs.signIn("mei")
        // The login module's services, as the app's module start registers them (the publish asks LoginService).
        MploginServiceGenerated().onCreate(RuntimeEnvironment.getApplication())
        // A bound phone, as the publish asks for one.
        AccountPrefs.getInstance().setString(UserPrefs.PrefKeys.PHONE_NUMBER, "13800000000")
        // The album as the editor keeps it before opening its settings: a draft of one photo on the device.
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "spring.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val dbid = MPAlbumDao().insert(VideoAlbum().apply {
            extra = JSONObject().fluentPut("sub_img_files", listOf(JSONObject().fluentPut("imgPath", photo.absolutePath))).toJSONString()
        })
        try {
            RouterWrapper.buildPostcard("meipian://album/publish/setting")!!
                .withInt("dbid", dbid).withString("params", JSONObject().fluentPut("mainpage", "photo").toJSONString())
                .navigation(RuntimeEnvironment.getApplication())
            val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            val settings = Robolectric.buildActivity(AlbumPublishSettingActivity::class.java, opened).setup().get()
            ShadowLooper.idleMainLooper()
            val list = settings.findViewById<RecyclerView>(R.id.v_list)!!
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            val title = list.findViewById<ViewGroup>(R.id.v_title_container)!!.getChildAt(0) as EditText
            title.setText("春天的相册")
            settings.findViewById<View>(R.id.vmp_actionbar_action1)!!.performClick()

            // The album, titled, joins the publish queue with its statistics, and the settings screen closes as
            // published. (With the app open the queue starts on it at once; this test looks no further.)
            assertTrue(settings.isFinishing)
            assertTrue(shadowOf(settings).resultIntent.getBooleanExtra("is_publish", false))
            assertEquals("春天的相册", MPAlbumService.getAlbumByDbId(dbid)!!.title)
            val task = runBlocking { MPWorksDatabase.getInstance().mpWorksAlbumDao.getAll() }.last()
            assertEquals(dbid.toLong(), task.works_id)
            assertEquals("photo", JSON.parseObject(task.data).getString("mainpage"))
        } finally {
            AccountPrefs.getInstance().setString(UserPrefs.PrefKeys.PHONE_NUMBER, "")
            // The queue is the process's: the album that waits for its compose would hold back later tests' works.
            MPWorksPublishService.clearAllTask()
            // Its task, kept waiting in the process's works database, would be reloaded and published by a later app
            // start (MainServiceLauncher -> initLocalWorksPublisher).
            runBlocking { MPWorksDatabase.getInstance().mpWorksAlbumDao.run { getAll().filter { it.works_id == dbid.toLong() }.forEach { delete(it) } } }
        }
    }
}
