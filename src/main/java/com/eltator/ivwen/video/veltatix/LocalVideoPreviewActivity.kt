/*
 * Plays a local video whose path arrives in the launching intent, sizing the player to fit the
 * screen and animating in from a gallery view cached under the cover extra. onCreate reads the
 * extras and binds the views. It then sizes the player from the video metadata and starts the
 * enter transition, whose callback begins playback. Dragging the movable layout pauses playback
 * and fades the background. Releasing the drag or pressing back runs the exit transition toward
 * the cached view, while a restored drag resumes playback after a short delay.
 */
package com.eltator.ivwen.video.veltatix

import android.media.MediaMetadataRetriever
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.example.myapplication.view.ViewTransitionHelper
import com.eltator.gallery.GalleryBackgroundView
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.video.R
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.dragview.CanMoveLayout
import com.eltator.mpui.mpimageloader.CacheForGallery
import com.eltator.mpui.mpwidgets.MPVideoPlayer

class LocalVideoPreviewActivity : AbstractBaseActivity() {
    private lateinit var url: String
    private lateinit var cover: String
    private lateinit var detailPlayer: MPVideoPlayer
    private lateinit var moveLayout: CanMoveLayout
    private lateinit var bgView: GalleryBackgroundView


    override fun getContentViewID(): Int {
        return R.layout.video_ui_local_preview;
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setSupportCutout()
        super.onCreate(savedInstanceState)

        // Missing extras become empty strings, so both lateinit fields are always set before later
        // reads; an empty url shows a toast and finishes the activity.
        url = intent.getStringExtra("url") ?: ""
        cover = intent.getStringExtra("cover") ?: ""
        if (TextUtils.isEmpty(url)) {
            ErrorToast.showToastMessage("")
            finish()
        }
        detailPlayer = findViewById(R.id.player)
        moveLayout = findViewById(R.id.vcl_can_move)
        bgView = findViewById(R.id.bg_view)
        detailPlayer.setUp(url)


        // A missing metadata value or an unreadable source throws inside this block and is caught,
        // leaving the player at its layout size.
        try {
            val retriever = MediaMetadataRetriever()
            retriever.setDataSource(url)
            var videoWidth =
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH).toInt()
            var videoHeight =
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT).toInt()

            val videoRotate =
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION).toInt()

            // A rotated video is displayed with its width and height exchanged
            if (90 == videoRotate || 270 == videoRotate) {
                val temp = videoWidth

                videoWidth = videoHeight

                videoHeight = temp
            }
            val maxWidth = DensityUtils.getScreenWidth(this).toInt()
            val maxHeight = DensityUtils.getScreenHeight(this)

            // Fit the player to the screen width, limited by the screen height
            var requestWidth = maxWidth

            // Integer math truncates; on a 1080x1800 screen the 1080x1920 video gives height 1920,
            // which exceeds 1800. The height is then clamped to 1800 and the width becomes
            // 1800*1080/1920 = 1012.
            var requestHeight = (requestWidth * videoHeight / videoWidth)

            if (requestHeight > maxHeight) {
                requestHeight = maxHeight.toInt()

                requestWidth = (requestHeight * videoWidth / videoHeight)
            }

            val layoutParams = detailPlayer.layoutParams

            layoutParams.height = requestHeight

            layoutParams.width = requestWidth

            detailPlayer.setLayoutParams(layoutParams)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Playback starts only once the enter transition completes.
        ViewTransitionHelper.startEnterTransition(this, CacheForGallery.cacheViews[cover], moveLayout) {
            detailPlayer.play()
        }
        // Child dragging is turned off here.
        moveLayout.childrenCanDrag = false
        moveLayout.setListener(object : CanMoveLayout.Listener {

            override fun onDrag(view: CanMoveLayout, alpha: Float) {
                detailPlayer.pause()
                bgView.updateBackground(alpha, Color.parseColor(""), 0)

            }

            override fun onRelease(view: CanMoveLayout) {
                returnToCover(moveLayout)
            }

            override fun onRestore(view: CanMoveLayout, alpha: Float) {
                // Background restore and playback resume wait 200 ms after the layout settles.
                bgView.postDelayed({
                    bgView.applyBackgroundColor(Color.parseColor(""))
                    detailPlayer.play()
                }, 200)
            }

        })
        bgView.applyBackgroundColor(Color.parseColor(""))
    }

    override fun onPause() {
        super.onPause()
        detailPlayer.pause()
    }

    override fun onResume() {
        super.onResume()
        // The isPlaying check keeps an already running video from being started again.
        if (!detailPlayer.isPlaying()) {
            detailPlayer.play()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released once the activity is destroyed.
        detailPlayer.release()
    }

    private fun returnToCover(toView: View) {
        // The exit transition animates back to the cached view, and the background is set to color
        // 0, which is fully transparent.
        ViewTransitionHelper.startExitTransition(this, CacheForGallery.cacheViews[cover], toView, 0)
        bgView.applyBackgroundColor(0)
    }


    /**
     * super is not called, so default back handling does not run and leaving is left to the exit
     * transition.
     */
    override fun onBackPressed() {
        returnToCover(moveLayout)
    }

    override fun isSwipeBackEnabled(): Boolean {
        return true
    }

    override fun hideActionBar(): Boolean {
        return false
    }
}
