/*
 * Receives audio shared to the app through ACTION_SEND or ACTION_VIEW, turns the incoming Uri into
 * a local file path and decides where that audio goes next. onCreate resolves the path either
 * through UriPathResolver or, on the ROM that DeviceRomChecker matches with newer Android, by
 * copying the content into the cache directory via queryFilePathByUri and createTemporalFileFrom.
 * The file then has to pass a MIME type check, a MediaPlayer duration check between 1 second and 1
 * hour, and a size check up to 100 MB. Any failure sends the user to the open-screen route through
 * gotoOpenScreenAdvertisingActivity. A valid file is routed by reading ActivityHolder's activity
 * stack: whether MainTabActivity and an unfinished ArticleEditActivity are present, and which
 * activity is on top.
 */
package com.eltator.ivwen.editor

import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.eltator.ivwen.ActivityHolder
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.mptools.DeviceRomChecker
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpfoundation.net.ErrorToast
import com.umeng.apm.monitor.UriPathResolver
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.CodedBusEvent
import com.umeng.apm.monitor.GrowthEventTracker
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.FileInputStream
import java.io.InputStream

class ShareToActivity : AbstractBaseActivity() {

    /**
     * Length of the shared audio in milliseconds, filled from MediaPlayer in onCreate.
     * gotoAudioInsertInArticle reads it and divides by 1000, so it must be set before that call;
     * for 90500 ms the routes receive duration=90.
     */
    var mediaPlayerDuration: Int = 0

    override fun getContentViewID(): Int {
        return R.layout.editor_activity_share_to_preload
    }

    /**
     * Android 10 Uri查找文件真实路径
     */
    fun queryFilePathByUri(uri: Uri): File? {
        // Only acts on the ROM DeviceRomChecker matches and above API 28; otherwise it returns
        // null straight away. Both callers in onCreate already require an API level above 29, so
        // this guard always passes for them.
        if (DeviceRomChecker.isTargetRom() && Build.VERSION.SDK_INT > 28) {
            val fileName = UriPathResolver.b(this, uri, null, null)
            AppLog.d("tag","opens share ACTION_VIEW queryFilePathByUri and PathUtils.getFPDataColumn fileName is: "+fileName)

            // If opening the descriptor throws, the method gives up with null. A null descriptor
            // is not rejected here, but it makes the !! below throw, and the catch turns that into
            // null as well.
            val parcelFileDescriptor = try {
                contentResolver.openFileDescriptor(uri, "r")
            } catch (e: Exception) {
                return null
            }
            // With a name, the content is copied into the cache and that copy is returned. With an
            // empty name nothing is copied, and the descriptor is closed below before null is
            // returned.
            if (!TextUtils.isEmpty(fileName)) {
                var inputStream: FileInputStream? = null
                try {
                    inputStream = FileInputStream(parcelFileDescriptor!!.fileDescriptor)
                    return createTemporalFileFrom(inputStream, fileName)
                } catch (e: Exception) {
                    return null
                } finally {
                    // The stream and the descriptor are closed whatever the outcome, each in its
                    // own try so that a failure closing one still lets the other close.
                    try {
                        inputStream?.close()
                    } catch (e: Exception) {
                    }
                    try {
                        parcelFileDescriptor?.close()
                    } catch (e: Exception) {
                    }
                }
            }
            // Reached only when the name was empty, so the descriptor opened above is still open
            // here.
            try {
                parcelFileDescriptor?.close()
            } catch (e: Exception) {
            }
        }
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Opens the trace for onCreate; every return below is preceded by the matching
        // onTrace(..., false) call so start and end stay paired.
        ActivityAgent.onTrace("com.eltator.ivwen.editor.ShareToActivity", "onCreate", true)
        // The feature request comes before super.onCreate because window features have to be
        // requested before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        // FULLSCREEN is passed as both flag and mask, so only that bit of the window flags
        // changes.
        window!!.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        //跳转动画
        overridePendingTransition(0, 0)

        // From KitKat on, immersive mode hides both the status bar and the navigation bar; older
        // versions only get the full-screen window flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val decorView = window!!.decorView
            val uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or // hide nav bar
                    View.SYSTEM_UI_FLAG_FULLSCREEN
            decorView.systemUiVisibility = uiOptions
        } else {
            window!!.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }

        //唤起分享面板埋点
        GrowthEventTracker.a().a("sound_share", "pull")

        // A missing intent, an empty action or an action other than SEND or VIEW all fall back to
        // the open-screen route, which also finishes this activity.
        intent ?: run {
            gotoOpenScreenAdvertisingActivity()
            ActivityAgent.onTrace("com.eltator.ivwen.editor.ShareToActivity", "onCreate", false)
            return
        }

        //分享过来，启动APP
        if (TextUtils.isEmpty(intent.action)) {
            gotoOpenScreenAdvertisingActivity()
            ActivityAgent.onTrace("com.eltator.ivwen.editor.ShareToActivity", "onCreate", false)
            return
        }

        if (!TextUtils.equals(intent.action, Intent.ACTION_SEND) && !TextUtils.equals(intent.action, Intent.ACTION_VIEW)) {
            gotoOpenScreenAdvertisingActivity()
            ActivityAgent.onTrace("com.eltator.ivwen.editor.ShareToActivity", "onCreate", false)
            return
        }

        // mSound ends up as the local path of the audio and fileName as its name. Both must be
        // non-empty after the branches below, or the share is dropped.
        var mSound = ""
        var fileName = ""
        if (TextUtils.equals(intent.action, Intent.ACTION_SEND)) {
            // For SEND the content comes in EXTRA_STREAM. A missing extra leaves both strings
            // empty and is caught by the empty check further down.
            val uri: Uri? = intent.getParcelableExtra(Intent.EXTRA_STREAM)
            uri?.let {
                // On the matched ROM above API 29, the Uri is copied into the cache instead of
                // being resolved to a path, and a failed copy ends the flow here.
                if (DeviceRomChecker.isTargetRom() && Build.VERSION.SDK_INT > 29) {
                    val file = queryFilePathByUri(it)
                    if (file == null) {
                        gotoOpenScreenAdvertisingActivity()
                        ActivityAgent.onTrace("com.eltator.ivwen.editor.ShareToActivity", "onCreate", false)
                        return
                    } else {
                        mSound = file.absolutePath
                        fileName = file.name
                    }
                } else {
                    // Otherwise the resolver's path is used directly and must point to an existing
                    // file; a null result is turned into an empty path first.
                    mSound = UriPathResolver.a(this, uri) ?: ""
                    AppLog.d("tag","opens share ACTION_SEND and uri is: "+uri+" filePath and is: "+mSound)
                    val file = File(mSound)
                    if (!file.exists()) {
                        gotoOpenScreenAdvertisingActivity()
                        ActivityAgent.onTrace("com.eltator.ivwen.editor.ShareToActivity", "onCreate", false)
                        return
                    }
                    fileName = file.name
                }
            }
        } else if (TextUtils.equals(intent.action, Intent.ACTION_VIEW)) {
            val uri: Uri? = intent.data
            uri?.let {
                it.let {
                    // An empty dataString only leaves the let block, not onCreate, so the empty
                    // mSound is handled by the check after the branches.
                    if (TextUtils.isEmpty(intent.dataString)) {
                        return@let
                    }
                    val uriString = it.toString()
                    AppLog.d("tag","opens share ACTION_VIEW and uri is: "+uriString+" intent.dataString and is: "+intent.dataString)
                    if (DeviceRomChecker.isTargetRom() && Build.VERSION.SDK_INT > 29) {
                        val file = queryFilePathByUri(it)
                        if (file == null) {
                            gotoOpenScreenAdvertisingActivity()
                            ActivityAgent.onTrace("com.eltator.ivwen.editor.ShareToActivity", "onCreate", false)
                            return
                        } else {
                            mSound = file.absolutePath
                            fileName = file.name
                        }
                    } else {
                        mSound = UriPathResolver.a(this, it) ?: ""
                        fileName = FileUtils.getFilenameFromPath(mSound)

                        // When the Uri's authority contains fileprovider and no path could be
                        // resolved, the content is read through the ContentResolver and copied
                        // into the cache under the name returned by UriPathResolver.b. On any
                        // failure mSound stays empty.
                        if (!TextUtils.isEmpty(it.authority) && it.authority.contains("fileprovider") && TextUtils.isEmpty(mSound)) {
                            fileName = UriPathResolver.b(this, it, null, null)
                            AppLog.d("tag","opens share ACTION_VIEW and PathUtils.getFPDataColumn fileName is: "+fileName)
                            if (!TextUtils.isEmpty(fileName)) {
                                var inputStream: InputStream? = null
                                try {
                                    inputStream = contentResolver.openInputStream(it)
                                    mSound = createTemporalFileFrom(inputStream!!, fileName)?.path ?: ""
                                } catch (e: Exception) {
                                    // copying failed, the path stays empty
                                } finally {
                                    try {
                                        inputStream?.close()
                                    } catch (e: Exception) {
                                    }
                                }
                            }
                        }
                    }
                    AppLog.d("tag","opens share ACTION_VIEW and uri is: "+uri+" filePath and is: "+mSound)
                }
            }
        }
        // Central rejection for every branch that produced no path or no name, including a SEND
        // without EXTRA_STREAM and a VIEW with no data.
        if (TextUtils.isEmpty(mSound) || TextUtils.isEmpty(fileName)) {
            AppLog.d("tag","opens share and uri is: null ")
            gotoOpenScreenAdvertisingActivity()
            ActivityAgent.onTrace("com.eltator.ivwen.editor.ShareToActivity", "onCreate", false)
            return
        }

        if (TextUtils.isEmpty(mSound)) {
            gotoOpenScreenAdvertisingActivity()
            ActivityAgent.onTrace("com.eltator.ivwen.editor.ShareToActivity", "onCreate", false)
            return
        } else {
            // The type is derived from the path by FileUtils.getMimeType; an empty result means
            // the format cannot be judged, and the share is dropped.
            var mimeType = FileUtils.getMimeType(mSound)
            AppLog.d("tag","opens share and mineType is: "+mimeType)
            if (TextUtils.isEmpty(mimeType)) {
                gotoOpenScreenAdvertisingActivity()
                ActivityAgent.onTrace("com.eltator.ivwen.editor.ShareToActivity", "onCreate", false)
                return
            }
            // Only these four MIME types pass. Any other type shows the format toast, reports
            // error type 1 and goes to the open-screen route.
            when (mimeType) {
                "audio/mpeg", // .mp3 audio/mpeg
                "audio/aac", //.aac audio/aac
                "audio/x-wav", //.wav audio/x-wav
                "audio/x-mpeg" //.mpa audio/x-mpeg
                -> {
                }
                else -> {
                    ErrorToast.showToastMessage("文件格式错误，仅支持mp3、m4a、aac、wav格式音频文件，请重新上传")
                    GrowthEventTracker.a().a("sound_share", "error_show",
                            JSONObject().apply { put("type", 1) }.toJSONString())
                    gotoOpenScreenAdvertisingActivity()
                    ActivityAgent.onTrace("com.eltator.ivwen.editor.ShareToActivity", "onCreate", false)
                    return
                }
            }
            // MediaPlayer is prepared synchronously just to read the duration. The finally block
            // releases it on every exit, including the returns inside the try.
            val mediaPlayer = MediaPlayer()
            try {
                mediaPlayer.setDataSource(mSound)
                mediaPlayer.prepare()
                mediaPlayerDuration = mediaPlayer.duration
                AppLog.d("tag","opens share and mediaPlayerDuration is: "+mediaPlayerDuration)
                // Limits are in milliseconds: 1000 * 60 * 60 = 3,600,000 ms is one hour, so a
                // 3,600,001 ms file is rejected. Anything under 1000 ms is rejected too, and both
                // cases report error type 2.
                if (mediaPlayerDuration > 1000 * 60 * 60) {
                    GrowthEventTracker.a().a("sound_share", "error_show",
                            JSONObject().apply { put("type", 2) }.toJSONString())
                    ErrorToast.showToastMessage("仅支持1小时以内的音频文件，请重新上传")
                    gotoOpenScreenAdvertisingActivity()
                    ActivityAgent.onTrace("com.eltator.ivwen.editor.ShareToActivity", "onCreate", false)
                    return
                } else if (mediaPlayerDuration < 1000) {
                    ErrorToast.showToastMessage("音频时长需要超过1s")
                    GrowthEventTracker.a().a("sound_share", "error_show",
                            JSONObject().apply { put("type", 2) }.toJSONString())
                    gotoOpenScreenAdvertisingActivity()
                    ActivityAgent.onTrace("com.eltator.ivwen.editor.ShareToActivity", "onCreate", false)
                    return
                }
            } catch (e: Exception) {
                // If setDataSource or prepare throws, the file cannot be played; this is reported
                // as error type 2, like the duration failures.
                ErrorToast.showToastMessage("音频无法播放")
                GrowthEventTracker.a().a("sound_share", "error_show",
                        JSONObject().apply { put("type", 2) }.toJSONString())
                gotoOpenScreenAdvertisingActivity()
                ActivityAgent.onTrace("com.eltator.ivwen.editor.ShareToActivity", "onCreate", false)
                return
            } finally {
                mediaPlayer.release()
            }
            // Size must be above zero and at most 100 * 1024 * 1024 = 104,857,600 bytes. A missing
            // file also fails here, and all three cases report error type 3.
            if (!File(mSound).exists()
                    || File(mSound).length() == 0L
                    || File(mSound).length() > 100 * 1024 * 1024) {
                ErrorToast.showToastMessage("仅支持100M以下的音频文件，请重新上传")
                GrowthEventTracker.a().a("sound_share", "error_show",
                        JSONObject().apply { put("type", 3) }.toJSONString())
                gotoOpenScreenAdvertisingActivity()
                ActivityAgent.onTrace("com.eltator.ivwen.editor.ShareToActivity", "onCreate", false)
                return
            }
            var className = ""
            // With MainTabActivity in the stack, the share is handled inside the running app.
            // Otherwise the open-screen route is started with the path, the duration in seconds
            // and the name, so the audio is passed on after launch.
            if (isLaunched()) {
                // The top activity's simple name picks the route; an empty name skips straight to
                // inserting the audio into an article.
                className = ActivityHolder.ActivityStack.currentActivity?.javaClass?.simpleName ?: ""
                AppLog.d("tag","opens share and classname is: "+className+"  and name is: "+(ActivityHolder.ActivityStack.currentActivity?.javaClass?.name))
                if (!TextUtils.isEmpty(className)) {
                    if (articleEditActivityInStack()) {
                        when (className) {
                            "AudioRecordActivity" -> {
                                // The route URL carries the path, the duration in whole seconds
                                // and the name as query parameters; for example, 5400 ms becomes
                                // duration=5.
                                RouterWrapper.buildPostcard("meipian://edit/audio?sharePath=$mSound&duration=${mediaPlayerDuration / 1000}&fileName=${fileName}")?.navigation()
                            }
                            "VideoFilmActivity" -> {
                                // The 1008 event is posted before the insert route is opened.
                                EventBus.getDefault().post(CodedBusEvent(1008))
                                gotoAudioInsertInArticle(mSound, fileName)
                            }
                            else -> {
                                // Other screens get the audio as a 1008 event with a JSON payload
                                // of type 8. It holds an empty audio_url and text, the duration in
                                // seconds, the local path, position -1 and the name;
                                // SharePullTranslucentActivity is started afterwards.
                                var message = CodedBusEvent(1008, JSONObject().apply {
                                    put("type", 8)
                                    put("audio_url", "")
                                    put("audio_duration", mediaPlayerDuration / 1000)
                                    put("text", "")
                                    put("audio_localpath", mSound)
                                    put("position", -1)
                                    put("fileName", fileName)
                                })
                                EventBus.getDefault().post(message)
                                startActivity(Intent(this, SharePullTranslucentActivity::class.java))
                                finish()
                            }
                        }
                    } else {
                        // Without an open ArticleEditActivity, the album screens first open their
                        // own route with from=system_share, and VideoFilmActivity gets the 1008
                        // event. Every case, including other names, then opens the insert route.
                        when (className) {
                            "ImagesVideoActivity" -> {
                                RouterWrapper.buildPostcard("meipian://album/edit?from=system_share")?.navigation()
                            }
                            "AlbumPublishSettingActivity" -> {
                                RouterWrapper.buildPostcard("meipian://album/publish/setting?from=system_share")?.navigation()
                            }
                            "VideoFilmActivity" -> {
                                EventBus.getDefault().post(CodedBusEvent(1008))
                            }
                        }
                        gotoAudioInsertInArticle(mSound, fileName)
                    }
                    // The activity finishes after any of the routes above, so it does not stay
                    // behind the new screen.
                    finish()
                } else {
                    gotoAudioInsertInArticle(mSound, fileName)
                    finish()
                }
            } else {
                gotoOpenScreenAdvertisingActivity(true, mSound, mediaPlayerDuration / 1000, fileName)
            }
        }
        ActivityAgent.onTrace("com.eltator.ivwen.editor.ShareToActivity", "onCreate", false)
    }

    private fun gotoAudioInsertInArticle(mSound: String, fileName: String) {
        // Navigation starts from this activity with a bottom-enter and alpha transition and the
        // newanim flag set; duration is mediaPlayerDuration in whole seconds.
        RouterWrapper.buildPostcard("meipian://editor/insertaudio/inarticle?sharePath=$mSound&duration=${mediaPlayerDuration / 1000}&fileName=${fileName}")
                ?.withTransition(R.anim.live_actionsheet_bottom_enter, R.anim.selectposition_alpha)
                ?.withBoolean("newanim", true)
                ?.navigation(this)
    }

    /**
     * With the default arguments, this is a plain open-screen navigation with no extras. Only when
     * canInsertAudio is true are sharePath, duration and fileName attached, and this activity
     * finishes in both cases.
     */
    private fun gotoOpenScreenAdvertisingActivity(canInsertAudio: Boolean = false,
                                                  filePath: String = "",
                                                  duration: Int = 0,
                                                  fileName: String = "") {
        ARouter.getInstance().build("/app/openScreenAD").apply {
            if (canInsertAudio) {
                withString("sharePath", filePath)
                withInt("duration", duration)
                withString("fileName", fileName)
            }
        }?.navigation(this)
        finish()
    }

    /**
     * 判断当前任务栈里面是否存在MainTabActivity
     */
    private fun isLaunched(): Boolean {
        // Matches by simple class name only and returns at the first hit; an empty stack gives
        // false.
        val listActivity = ActivityHolder.ActivityStack.getStack()
        for (activity in listActivity) {
            val name = activity.javaClass.simpleName
            if (TextUtils.equals("MainTabActivity", name)) {
                return true
            }
        }
        return false
    }

    /**
     * 判断当前任务栈里面是否存在未结束的ArticleEditActivity
     */
    private fun articleEditActivityInStack(): Boolean {
        val activityStack = ActivityHolder.ActivityStack.getStack()
        if (activityStack != null) {
            // Scans from the last entry down, skipping null entries and activities that are
            // already finishing, so an ArticleEditActivity that is closing does not count.
            var i = activityStack.size - 1
            while (i >= 0) {
                val activity = activityStack[i]
                if (activity == null || activity.isFinishing) {
                    i--
                    continue
                }
                val name = activity.javaClass.simpleName
                if (name == "ArticleEditActivity") {
                    return true
                }
                i--
            }
        }
        return false
    }

    private fun createTemporalFileFrom(inputStream: InputStream, fileName: String): File? {
        var targetFile: File? = null
        val targetDirPath = FileUtils.getCacheDirPath(this)
        // only the last path segment, so the copy stays inside the cache directory
        targetFile = File(targetDirPath, File(fileName).name)
        // An older copy with the same name is deleted first, so the write starts from an empty
        // target. For example, a name of a/b/song.mp3 is stored as song.mp3 in the cache
        // directory.
        if (targetFile.exists()) {
            targetFile.delete()
        }
        FileUtils.writeStreamToFile(inputStream, targetFile.absolutePath)
        return targetFile
    }

    override fun hideActionBar(): Boolean {
        return true
    }

    override fun onRestart() {
        // Each lifecycle override wraps its super call in a start/end ActivityAgent trace pair, as
        // onCreate does.
        ActivityAgent.onTrace("com.eltator.ivwen.editor.ShareToActivity", "onRestart", true)
        super.onRestart()
        ActivityAgent.onTrace("com.eltator.ivwen.editor.ShareToActivity", "onRestart", false)
    }

    override fun onResume() {
        ActivityAgent.onTrace("com.eltator.ivwen.editor.ShareToActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.eltator.ivwen.editor.ShareToActivity", "onResume", false)
    }

    override fun onStart() {
        ActivityAgent.onTrace("com.eltator.ivwen.editor.ShareToActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.eltator.ivwen.editor.ShareToActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.eltator.ivwen.editor.ShareToActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }
}
