/*
 * Shows a full-window music picker anchored to the bottom edge, backed by an injected
 * MusicSelectModel and a MusicSelectView. onCreate injects the model and copies the launch extras
 * into it and its music player before calling super.onCreate, so the lateinit model is ready for
 * setContentView to bind and start. Results from child screens with codes 1001 and 1002 either go
 * back to the caller, publish an upload-done event, or download the chosen track and set it on the
 * video model. Pausing stops playback, and destroying releases the player and then the model.
 */
package com.eltator.ivwen.video

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.app.DependencyBinding
import com.eltator.ivwen.app.LifecycleProviders
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.mptools.KeyboardUtils
import com.eltator.ivwen.service.MPDownloadService
import com.eltator.ivwen.video.logic.MusicSelectModel
import com.eltator.ivwen.video.ui.MusicSelectView
import com.eltator.mpui.video.LoadingDialog
import com.umeng.apm.monitor.AppPropertyChangeHub
import java.io.File

@DependencyBinding(VideoScope::class, VideoDependencyObject::class)
class NewMusicSelectActivity : AbstractBaseActivity() {

    /**
     * Filled by the inject call in onCreate; any access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var musicSelectModel: MusicSelectModel

    /**
     * Nullable so the pause and destroy hooks can skip it with ?. if no view was built.
     */
    private var musicSelectView: MusicSelectView? = null

    override fun getContentViewID(): Int {
        return R.layout.music_select_ui_images_video
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        val musicSelectView = MusicSelectView(this)
        this.musicSelectView = musicSelectView
        musicSelectModel.bind(view as ViewGroup, musicSelectView, false)
        musicSelectModel.start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This has to run first, because every later line in onCreate reads musicSelectModel.
        LifecycleProviders.of(this)?.inject(this)
        musicSelectModel.setFromRecordSelectBgm(intent.getBooleanExtra("isFromRecordSelectBGM", false))
        // The music_url and music_name extras may be absent, in which case the player gets null.
        musicSelectModel.getMusicPlayer().url = intent.getStringExtra("music_url")
        musicSelectModel.getMusicPlayer().name = intent.getStringExtra("music_name")
        musicSelectModel.getMusicPlayer().isFromArticlePreview = intent.getBooleanExtra("from_article_preview", false)
        musicSelectModel.getMusicPlayer().musicSelectFromPage = intent.getStringExtra("music_select_from_page")
        musicSelectModel.setSelectFromPage(intent.getStringExtra("music_select_from_page"))
        // A missing extra becomes "", and the next line copies that same value to the player so
        // both hold it.
        musicSelectModel.analyticsMainpage = intent.getStringExtra("analytics_mainpage") ?: ""
        musicSelectModel.getMusicPlayer().analyticsMainpage = musicSelectModel.analyticsMainpage
        musicSelectModel.isFromArticlePreview = intent.getBooleanExtra("from_article_preview", false)
        musicSelectModel.init()
        super.onCreate(savedInstanceState)

        if (intent != null) {
            val extras: Bundle? = intent.extras
            // Only the presence of the "imagesvideo" key matters and its value is ignored.
            // finish() runs the same check to choose its exit animation.
            if (extras != null && extras.containsKey("imagesvideo")) {
                musicSelectModel.getMusicPlayer().imagesVideo = true
            }
        }

        setTranslucentStatusDark()
        // Full-screen window anchored to the bottom edge
        val dialogWindow = window
        dialogWindow.decorView.setPadding(0, 0, 0, 0)
        val lp = dialogWindow.attributes
        lp.gravity = Gravity.BOTTOM
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        dialogWindow.attributes = lp

        // The text cancel button is hidden and the icon is shown in its place; tapping the icon
        // closes the screen.
        val cancelText = findViewById<View>(R.id.tv_cancel)
        cancelText.visibility = View.GONE

        val cancelIcon = findViewById<View>(R.id.iv_cancel)
        cancelIcon.visibility = View.VISIBLE
        findViewById<View>(R.id.iv_cancel).setOnClickListener { finish() }
    }

    override fun onRestart() {
        super.onRestart()
    }

    override fun onPause() {
        super.onPause()

        musicSelectView?.onHostDestroy(this)
        //暂停音乐
        musicSelectModel.getMusicPlayer().pauseMusic(true)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        musicSelectView?.onHostPause(this)
        // The player is released before the model itself.
        musicSelectModel.getMusicPlayer().releasePlayer()
        musicSelectModel.release()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK is dropped, including a cancelled child screen.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            1001 -> {
                // A null data intent is ignored. The article-preview branch is checked first, so
                // it wins even when is_upload is true; in that branch the child's intent is
                // returned unchanged to this screen's caller.
                data?.let { intent ->
                    if (musicSelectModel.getMusicPlayer().isFromArticlePreview) {
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    } else if (intent.getBooleanExtra("is_upload", false)) {
                        // Publishes the upload-done key with an empty payload, and the screen
                        // stays open.
                        AppPropertyChangeHub.a.a("music:list:uploaddone", "")
                    } else {
                        val selectUrl = intent.getStringExtra("select_url")
                        val selectName = intent.getStringExtra("select_name")
                        // Missing seek, duration and is_vip extras each default to 0, while a
                        // missing select_url stays null.
                        val selectSeek = intent.getIntExtra("select_seek", 0)
                        val selectDuration = intent.getIntExtra("select_duration", 0)
                        val isVip = intent.getIntExtra("is_vip", 0)
                        // The dialog cannot be dismissed with back but can be by touching outside
                        // it, and it stays up until the download finishes or fails.
                        val loadingDialog = LoadingDialog.Builder(this)
                                .setTitle("")
                                .setMessage("合成音乐中")
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(true)
                                .build()
                        loadingDialog.show()
                        // The track is saved in the video model's output directory under the file
                        // name taken from the URL path.
                        MPDownloadService.download(selectUrl, musicSelectModel.videoModel.getOutputDir(), FileUtils.getFilenameFromPath(selectUrl), object : MPDownloadService.DownloadListener {
                            override fun onSuccess(file: File) {
                                loadingDialog.dismiss()
                                // The local path is stored with the remote URL, seek and duration,
                                // and the screen closes only after this call.
                                musicSelectModel.videoModel.setMusic(0, selectName, selectUrl, file.absolutePath, selectSeek, selectDuration, isVip,1)
                                finish()
                            }

                            override fun onProgress(progress: Int) {
                            }

                            // On failure only the dialog closes; the screen stays open and nothing
                            // is set on the video model.
                            override fun onFailed() {
                                loadingDialog.dismiss()
                            }
                        })
                    }
                }
            }

            // Unlike 1001, any non-preview result here publishes upload-done without checking
            // is_upload.
            1002 -> {
                data?.let { innerIntent ->
                    if (musicSelectModel.getMusicPlayer().isFromArticlePreview) {
                        setResult(Activity.RESULT_OK, innerIntent)
                        finish()
                    } else {
                        AppPropertyChangeHub.a.a("music:list:uploaddone", "")
                    }
                }
            }
        }
    }

    override fun finish() {
        super.finish()
        // The keyboard is hidden after super.finish() has already run.
        KeyboardUtils.hideKeyboard(this)
        if (intent != null) {
            val extras: Bundle? = intent.extras
            if (extras != null && extras.containsKey("imagesvideo")) {
                // Only screens opened with "imagesvideo" slide out at the bottom; the 0 means no
                // enter animation for the screen being revealed.
                overridePendingTransition(0, com.eltator.mpfoundation.R.anim.popwindow_bottom_out)
            }
        }
    }

    override fun hideActionBar(): Boolean {
        return true
    }

    /**
     * Swipe-back is turned off, so the screen closes only through back, the cancel icon, or a
     * result handler.
     */
    override fun isSwipeBackEnabled(): Boolean {
        return false
    }
}
