package com.eltator.ivwen.mpcommon

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import com.eltator.backendstub.UploadEndpoints
import com.eltator.gallery.ImageSelectActivity
import com.eltator.gallery.ImageSelectActivity2
import com.eltator.gallery.model.ImageModel
import com.eltator.gallery.model.ImageSelectModel
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.statistics.StatisticsUploader
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.core.content.FileProvider
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.gallery.NewGalleryFragment
import com.eltator.ivwen.ShadowNativeBridge
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.mpcollege.CollegeTestApplication
import com.eltator.ivwen.old.R
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.UserPrefs
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The page's device, data and media calls: with the app's web screen (/browser/general) up, the page sends
 * {"action", "params"} through its bridge script (wvjbscheme), and RouterBridgeHandler takes it to "/js/{action}".
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CollegeTestApplication::class)
class JsDeviceJobTest {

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

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var screen: HotItemsWebViewActivity
    private lateinit var webView: WebView
    private var calls = 0

    @Before
    fun openWebScreen() {
        EditorJobs.registerRoutes()
        val url = BackendStub.baseUrl() + "clientp/tools"
        screen = PageBridge.open(app, url)
        webView = findWebView(screen.findViewById(R.id.hotItemsWebview))
        shadowOf(webView).webViewClient.onPageFinished(webView, url)
    }

    @After
    fun signOut() {
        AccountPrefs.getInstance().setUserId("1000")
        AccountPrefs.getInstance().setString(UserPrefs.PrefKeys.TOKEN, "guest")
    }

    /** The page calls [action] as its bridge script does (queue, then the queue's content); answers the app's reply, or null. */
    private fun page(action: String, params: String = "{}", wait: Boolean = false): String? = awaitReply(send(action, params), wait)

    /** The page sends the call; answers its callback id. */
    private fun send(action: String, params: String): String {
        val id = "cb_${++calls}"
        PageBridge.send(webView, id, action, params)
        return id
    }

    private fun awaitReply(id: String, wait: Boolean = true): String? {
        val until = System.currentTimeMillis() + if (wait) 10_000 else 0
        do {
            ShadowLooper.idleMainLooper()
            replyTo(id)?.let { return it }
            Thread.sleep(20)
        } while (System.currentTimeMillis() < until)
        return null
    }

    /** The reply the app sent the page for call [id] (the last script it ran), as the page's script reads it. */
    private fun replyTo(id: String): String? {
        val js = shadowOf(webView).lastLoadedUrl ?: return null
        if (!js.contains("_handleMessageFromNative(")) return null
        val quoted = js.substringAfter("_handleMessageFromNative('").substringBeforeLast("');")
        val text = StringBuilder()
        var i = 0
        while (i < quoted.length) {
            val c = quoted[i]
            if (c == '\\' && i + 1 < quoted.length && quoted[i + 1] !in "utrn") { text.append(quoted[i + 1]); i += 2 } else { text.append(c); i++ }
        }
        val message = JSON.parseObject(text.toString())
        return if (message.getString("responseId") == id) message.getString("responseData") else null
    }

    @Test
    fun apiRequestAnswersThePageWithTheServersReply() {
        val ann = EditorJobs.signIn("ann")
        val reply = page("apiRequest", """{"name":"user/author-info","param":{"author_id":"${ann.getString("user_id")}"}}""", wait = true)

        val answer = JSON.parseObject(reply)
        assertEquals(1000, answer.getIntValue("code"))
        assertEquals("ann", answer.getJSONObject("data").getString("nickname"))
    }

    @Test
    fun getAppMpContextAnswersTheAppsHeaderContext() {
        val encoded = JSON.parseObject(page("getAppMpContext")).getString("MPCONTEXT")
        val context = String(android.util.Base64.decode(encoded, android.util.Base64.NO_WRAP)).split("#")
        assertEquals(16, context.size)
        assertEquals(app.packageName.lowercase(), context[7])
    }

    @Test
    fun getDeviceInfoAnswersTheDeviceAndTheApp() {
        val info = JSON.parseObject(page("getDeviceInfo"))
        assertEquals("Android", info.getString("clientType"))
        assertEquals(android.os.Build.BRAND + " " + android.os.Build.MODEL, info.getString("deviceType"))
        assertEquals(android.os.Build.VERSION.RELEASE, info.getString("OSVersion"))
        assertEquals(com.eltator.ivwen.mpenv.app.AppEnvironment.getVersionName(), info.getString("appVersion"))
    }

    @Test
    fun getUserInfoAnswersTheSignedInUserOrTheGuest() {
        val guest = JSON.parseObject(page("getUserInfo"))
        assertEquals("1000", guest.getString("id"))
        assertEquals("guest", guest.getString("token"))

        val ann = EditorJobs.signIn("ann")
        val user = JSON.parseObject(page("getUserInfo"))
        assertEquals(ann.getString("user_id"), user.getString("id"))
        assertEquals(ann.getString("token"), user.getString("token"))
    }

    @Test
    fun delStorageRemovesWhatThePageStored() {
        page("setStorage", """{"draft":{"title":"春游"},"note":"n1"}""")
        page("delStorage", """{"keys":["draft"]}""")

        val stored = JSON.parseObject(page("getStorage", """{"keys":["draft","note"]}"""))
        assertNull(stored["draft"])
        assertEquals("n1", stored.getString("note"))
    }

    @Test
    fun authorityPushAndSystemSettingOpenTheSystemPagesOfTheApp() {
        assertEquals(1000, JSON.parseObject(page("authorityPush")).getIntValue("code"))
        val push = shadowOf(screen).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, push.action)
        assertEquals(app.packageName, push.getStringExtra(Settings.EXTRA_APP_PACKAGE))

        assertEquals(1000, JSON.parseObject(page("systemSetting")).getIntValue("code"))
        val settings = shadowOf(screen).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:" + app.packageName, settings.dataString)
    }

    @Test
    fun thePermissionCallsAnswerWhatTheAppMayDo() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS)
        assertFalse(JSON.parseObject(page("authorityContacts")).getBooleanValue("granted"))
        assertTrue(shadowOf(screen).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.READ_CONTACTS))

        val status = JSON.parseObject(page("systemAuthorizationStatus"))
        assertTrue(status.getBooleanValue("camera"))
        assertFalse(status.getBooleanValue("contacts"))

        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        val check = JSON.parseObject(page("systemAuthorityCheck", """{"request_types":["address_book","location"]}"""))
        assertTrue(check.getBooleanValue("address_book"))
        assertFalse(check.getBooleanValue("location"))
    }

    @Test
    fun previewImageOpensTheViewerOnThePagesImages() {
        val images = """[{"img_url":"${BackendStub.baseUrl()}qiniu/a.jpg"},{"img_url":"${BackendStub.baseUrl()}qiniu/b.jpg"}]"""
        page("previewImage", """{"images":$images,"position":1}""")

        val viewer = screen.supportFragmentManager.fragments.filterIsInstance<NewGalleryFragment>().single()
        assertEquals(1, viewer.requireArguments().getInt("index"))
        assertEquals(JSON.parseArray(images), JSON.parseArray(viewer.requireArguments().getString("images")))
    }

    @Test
    fun previewVideoOpensThePlayerOnThePagesVideo() {
        page("previewVideo", """{"video_url":"${BackendStub.baseUrl()}qiniu/v.mp4"}""")
        val player = shadowOf(app).nextStartedActivity
        assertEquals(com.eltator.ivwen.editor.VideoPreviewActivity::class.java.name, player.component!!.className)
        assertEquals(BackendStub.baseUrl() + "qiniu/v.mp4", player.getStringExtra("url"))
    }

    @Test
    fun mpDeleteCacheImagesDeletesThePagesCachedImages() {
        val cached = File(File(app.cacheDir, "mp_images").apply { mkdirs() }, "p1.jpg").apply { writeText("jpg") }
        assertEquals(1000, JSON.parseObject(page("mpDeleteCacheImages")).getIntValue("code"))
        assertFalse(cached.exists())
    }

    /** A photo as the camera leaves it. */
    private fun photo(): String = File(app.cacheDir, "p${++calls}.jpg").apply {
        outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }.absolutePath

    private fun waitFor(done: () -> Boolean) = EditorJobs.waitFor(done)

    @Test
    fun chooseImagesOpensThePickerAndAnswersThePickedImages() {
        val id = send("chooseImages", """{"count":3}""")
        val picker = shadowOf(screen).nextStartedActivityForResult
        assertEquals(ImageSelectActivity::class.java.name, picker.intent.component!!.className)
        assertEquals(3, picker.intent.getIntExtra("maxCount", 0))
        // the picker imports the user's pick and closes
        var imported = false
        ImageModel.getInstance().addImages(listOf(photo()), object : ImageModel.ImageLoadCallback {
            override fun onComplete() { imported = true }
            override fun onProgress(progress: Int) {}
        })
        waitFor { imported }
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, null)

        val images = JSON.parseObject(awaitReply(id)).getJSONArray("images")
        assertEquals(ImageModel.getInstance().selectedImages.map { "mp:image_select" + it.path }, images.map { (it as JSONObject).getString("path") })
        assertEquals(64, images.getJSONObject(images.size - 1).getIntValue("width"))
    }

    @Test
    fun chooseImageOpensThePickerForOneImage() {
        val id = send("chooseImage", "{}")
        val picker = shadowOf(screen).nextStartedActivityForResult
        assertEquals(ImageSelectActivity::class.java.name, picker.intent.component!!.className)
        assertEquals(1, picker.intent.getIntExtra("maxCount", 0))
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_CANCELED, null)
        assertEquals(-1, JSON.parseObject(awaitReply(id)).getIntValue("code"))
    }

    @Test
    fun customTakPhotoAnswersThePageWithTheTakenPhoto() {
        // FileProvider keeps the folders it read first for the whole process, and each test has folders of its own
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        val id = send("customTakPhoto", "{}")
        val camera = shadowOf(screen).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // the camera app writes the photo where the app's FileProvider uri points (mine_file_paths.xml's app_external)
        val output = camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        File(app.getExternalFilesDir(null), output.path!!.removePrefix("/app_external/")).writeBytes(File(photo()).readBytes())
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null)

        val path = JSON.parseObject(awaitReply(id)).getString("path")
        assertTrue(path.startsWith("mp:image_select"))
        assertEquals(64, BitmapFactory.decodeFile(path.removePrefix("mp:image_select")).width)
    }

    @Test
    fun thePrintShopsPicksAreUploadedToTheServer() {
        EditorJobs.signIn("ann")
        val rules = """{"max_count":9,"min_count":1,"max_edge":2000,"max_size":10240,"quality_range":[500],"quality_value":[0.9,0.8]}"""
        val id = send("mpImagesSelect", """{"sku_id":"77","jsonUi":{"nav_title":"选择照片"},"jsonImage":$rules}""")
        val picker = shadowOf(screen).nextStartedActivityForResult
        assertEquals(ImageSelectActivity2::class.java.name, picker.intent.component!!.className)
        assertEquals(2000, JSON.parseObject(picker.intent.getStringExtra("jsonImage")).getIntValue("max_edge"))
        var imported = false
        ImageSelectModel.getInstance().addImages(listOf(photo()), object : ImageSelectModel.ImportCallback {
            override fun onImported() { imported = true }
            override fun onProgress(progress: Int) {}
        })
        waitFor { imported }
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, null)
        val picked = JSON.parseObject(awaitReply(id)).getJSONArray("data")
        assertEquals(ImageSelectModel.getInstance().selectedItems.map { it.path }, picked.map { (it as JSONObject).getString("path") })

        val last = picked.getJSONObject(picked.size - 1).fluentPut("id", 1)
        val upload = JSON.parseObject(page("mpImagesUpload", """{"sku_id":77,"images":[$last]}""", wait = true))
        assertEquals(1000, upload.getIntValue("code"))
        val url = upload.getJSONArray("data").getJSONObject(0).getString("url")
        assertTrue(BackendStub.store.values.keys.any { it.startsWith("upload:") && url.endsWith(it.removePrefix("upload:")) })
    }

    @Test
    fun saveImageSavesThePagesImagesToTheAlbum() {
        val jpeg = File(photo()).readBytes()
        BackendStub.store.values["upload:s1.jpg"] = jpeg
        val answer = JSON.parseObject(page("saveImage", """{"images":["${UploadEndpoints.url("s1.jpg")}"]}""", wait = true))

        val saved = File(answer.getJSONArray("paths").getString(0))
        assertTrue(saved.parent!!.endsWith("DCIM/Camera"))
        assertTrue(jpeg.contentEquals(saved.readBytes()))
    }

    @Test
    fun downloadVideoSavesThePagesVideo() {
        val video = ByteArray(4096) { it.toByte() }
        BackendStub.store.values["upload:v1.mp4"] = video
        assertEquals(1000, JSON.parseObject(page("downloadVideo", """{"video_url":"${UploadEndpoints.url("v1.mp4")}"}""")).getIntValue("code"))

        // the app's download dialog saves it to the phone's Movies folder and says so
        val movies = app.getExternalFilesDir(android.os.Environment.DIRECTORY_MOVIES)!!
        waitFor { ShadowToast.getTextOfLatestToast() == "已保存到 " + movies.path }
        assertTrue(movies.listFiles()!!.any { video.contentEquals(it.readBytes()) })
    }

    @Test
    fun theTraceCallsReachTheAppsStatistics() {
        RecordingUmengTracker.events.clear()
        // UmengTracker is one object for the process and keeps the shadow it was made with (an earlier test's)
        val shadow = UmengTracker::class.java.getDeclaredField("__robo_data__").apply { isAccessible = true }
        val earlier = shadow.get(UmengTracker)
        shadow.set(UmengTracker, RecordingUmengTracker())
        try {
            tracePageEvents()
        } finally {
            shadow.set(UmengTracker, earlier)
        }
        assertEquals(listOf("UM_Event_PageView" to "印品", "UM_Event_ButtonClick" to "下单", "UM_Event_ContentExposure" to "w1",
            "UM_Event_ButtonExposure" to "分享"), RecordingUmengTracker.events.map { it.first to it.second!!.values.single() })

        page("traceGrowth", """{"view_name":"print_shop","click_name":"buy","ext":"sku77"}""")
        waitFor { StatisticsUploader.getEvents().any { it.key == "print_shop" && it.sub_key == "buy" && it.content!!.contains("sku77") } }
    }

    private fun tracePageEvents() {
        page("traceUMeng", """{"event":"UM_Event_PageView","data":{"UM_Key_PageName":"印品"}}""")
        page("umengTracker", """{"event":"UM_Event_ButtonClick","data":{"UM_Key_ButtonName":"下单"}}""")
        page("traceExposure", """{"event":"UM_Event_ContentExposure","data":{"UM_Key_ContentID":"w1"}}""")
        page("traceCommonExposure", """{"event":"UM_Event_ButtonExposure","data":{"UM_Key_ButtonName":"分享"}}""")
    }

    /**
     * Records the events the app hands to Umeng (the jar itself stays off under the JVM). It is the run's own shadow of
     * UmengTracker (robolectric.properties), so the one UmengTracker object may be made in any test class.
     */
    class RecordingUmengTracker : ShadowNativeBridge.ShadowUmengTracker() {
        override fun track(event: String, map: Map<String, Any>?) {
            events.add(event to map)
        }

        companion object {
            val events = mutableListOf<Pair<String, Map<String, Any>?>>()
        }
    }

    private fun findWebView(view: View): WebView = view as? WebView
        ?: (0 until (view as ViewGroup).childCount).asSequence().mapNotNull { runCatching { findWebView(view.getChildAt(it)) }.getOrNull() }.first()
}
