/*
 * Holds the state of the editor's audio-recording screen and drives a shared AudioRecordManager,
 * reporting outcomes to observers through notifyPropertyChanged with string event keys.
 * configMpManager must run before any method that reads mpManager. Recordings are kept by the
 * manager as a list of segments: playback walks them by curPlayIndex, and delete drops the last
 * one. Publishing and sharing both build a JSONObject of type 8 with audio fields and post it as
 * an event. The animation helpers fade views in or out, and use the isAnimation and
 * deleteOrPlayViewAnimation flags to ignore calls while a fade is running.
 */
package com.eltator.ivwen.editor.logic

import android.app.ProgressDialog
import android.text.TextUtils
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.utils.AudioRecordManager
import java.io.File

class EditorAudioRecordModel: EditorAbstractViewModel() {
    /**
     * Set only by configMpManager; as a lateinit field, reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mpManager: AudioRecordManager
    var currentSectionTime = 0L     //当前段语音录制的总时长
    var playRecordTime = 0L         //播放录音的总时长
    var totalRecordTime = 0L        //所有录音的总时长
    //背景音乐id
    var bgmMusicId = 0

    /**
     * Index into mpManager.segments of the segment that playOrPauseAction loads. That method never
     * advances it. Each reset path sets it back to 0.
     */
    var curPlayIndex = 0
    /**
     * Guard for tipsAlphaAnimation: set when a fade starts, and cleared when the fade ends or when
     * no fade is needed. The end of warningTextViewAnimation's fade also clears it.
     */
    var isAnimation = false

    var recordTimeMaxValueShow = false

    var clickPlayPause = false
    var clickRecordPause = false

    /**
     * Guard for deleteAndPlayViewAlphaAnimation, shared by both of the views it fades.
     */
    var deleteOrPlayViewAnimation = false

    var mainPage: String = ""
    /** The recorder was reset (nothing kept); the recording screen sets it when it starts over or leaves. */
    var isRecordReset = false
    /** Recording is paused (set by the recorder's pause, cleared when it goes on). */
    var isRecordPaused = false
    /** Milliseconds of the sections already played in this playback run. */
    var playedRecordTime = 0L
    private var audioUrl = ""

    fun configMpManager() {
        mpManager = AudioRecordManager.getInstance()
    }

    fun onActivityBackPressed() {
        notifyPropertyChanged("editor:audio:record:back")
    }

    /**
     * Playback is paused through togglePlay only if it is running. Recording is stopped only when
     * asked, and through pauseOrStartVoiceRecord, so the play index and play time are cleared as
     * well.
     */
    fun onActivityPause(stopRecording: Boolean) {
        if (mpManager.isPlaying) {
            mpManager.togglePlay()
        }
        if (stopRecording) {
            if (mpManager.isRecording) {
                pauseOrStartVoiceRecord()
            }
        }
    }

    /**
     * True only when nothing is being recorded and no segment is kept. A first segment still being
     * recorded counts as not empty.
     */
    fun recordCurIsEmpty() : Boolean {
        return !mpManager.isRecording && mpManager.segments.isEmpty()
    }

    /**
     * audio_duration is Long integer division, so milliseconds become whole seconds, e.g. 12,345
     * ms gives 12. audio_source is 1 here and 4 in handleShareContent. The dialog may be null, and
     * it is dismissed only after the event is posted.
     */
    fun onPublishRecord(path: String, audioDuration: Long, progressDialog: ProgressDialog?) {
        val item = JSONObject()
        item["type"] = 8
        item["audio_url"] = audioUrl
        item["audio_duration"] = audioDuration/1000
        item["text"] = ""
        item["audio_localpath"] = path
        item["fileName"] = File(path).name
        item["audio_source"] = 1
        item["audio_music_id"] = bgmMusicId
        notifyPropertyChanged("editor:audio:record:upload:success", item)
        progressDialog?.dismiss()
    }

    /**
     * Clears the playback position first, then drops the newest segment. If there were no
     * segments, nothing else happens and no event is posted.
     */
    @Synchronized
    fun deleteRecentlyMediaRecord() {
        curPlayIndex = 0
        playRecordTime = 0L
        recordTimeMaxValueShow = false
        clickPlayPause = false
        val fileList = mpManager.segments
        if (fileList.isNotEmpty()) {
            mpManager.removeLastSegment()
            // With no segment left the manager is fully reset; otherwise only playback is stopped,
            // so the kept segments remain.
            if (fileList.isEmpty()) {
                mpManager.reset(true)
            } else {
                mpManager.stopPlay()
            }
            // The payload is read again from the manager after the removal, telling observers
            // whether any recording is left.
            notifyPropertyChanged("editor:audio:record:delete", mpManager.segments.isEmpty())
        }
    }

    /**
     * Loads the filePath of the segment at curPlayIndex and toggles it, so a second call on the
     * same index pauses or resumes that segment. Once the index is past the end (e.g. index 3 with
     * 3 segments), it stops the progress thread, rewinds to the start and posts
     * recoveryRecordPauseState.
     */
    fun playOrPauseAction() {
        if (curPlayIndex < mpManager.segments.size) {
            mpManager.setPlayFilePath(mpManager.segments[curPlayIndex].getString("filePath"))
            mpManager.togglePlay()
        } else {
            AudioRecordManager.getInstance().stopProgressThread()
            curPlayIndex = 0
            playRecordTime = 0L
            recordTimeMaxValueShow = false
            clickPlayPause = false
            notifyPropertyChanged("editor:audio:record:recoveryRecordPauseState")
        }
    }

    /**
     * The playback position is cleared before toggling, so playback after recording begins again
     * from the first segment.
     */
    fun pauseOrStartVoiceRecord() {
        clickPlayPause = false
        curPlayIndex = 0
        playRecordTime = 0
        mpManager.toggleRecord()
    }

    /**
     * Resets the manager before optionally releasing its callbacks. It then clears the play file
     * path, so the next play must set a path through playOrPauseAction.
     */
    fun resetAllState(resetCallback: Boolean) {
        recordTimeMaxValueShow = false
        clickPlayPause = false
        curPlayIndex = 0
        playRecordTime = 0
        mpManager.reset(true)
        if (resetCallback) {
            mpManager.releaseCallbacks()
        }
        mpManager.clearPlayFilePath()
    }

    /**
     * Fades in only from INVISIBLE with show true, and fades out only from VISIBLE with show
     * false. Any other combination just clears the guard. fillAfter keeps the final alpha. A
     * fade-in shows and enables the view when it starts; a fade-out hides and disables it when it
     * ends.
     */
    fun tipsAlphaAnimation(view: AppCompatTextView, show: Boolean) {
        if (isAnimation) return
        isAnimation = true
        if (view.visibility == View.INVISIBLE && show) {
            val alphaAnimation = AlphaAnimation(0f, 1f)
            alphaAnimation.duration = 400
            alphaAnimation.fillAfter = true
            alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {

                }

                override fun onAnimationEnd(animation: Animation?) {
                    isAnimation = false
                }

                override fun onAnimationStart(animation: Animation?) {
                    view.visibility = View.VISIBLE
                    view.isEnabled = true
                }
            })
            view.startAnimation(alphaAnimation)
        } else if (view.visibility == View.VISIBLE && !show) {
            val alphaAnimation = AlphaAnimation(1f, 0f)
            alphaAnimation.duration = 400
            alphaAnimation.fillAfter = true
            alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {

                }

                override fun onAnimationEnd(animation: Animation?) {
                    view.visibility = View.INVISIBLE
                    isAnimation = false
                    view.isEnabled = false
                }

                override fun onAnimationStart(animation: Animation?) {

                }
            })
            view.startAnimation(alphaAnimation)
        } else {
            isAnimation = false
        }
    }

    /**
     * Fades in only when the view is not already VISIBLE, and does not check any guard. Its end
     * listener clears the shared isAnimation flag.
     */
    fun warningTextViewAnimation(view: AppCompatTextView) {
        if (view.visibility != View.VISIBLE) {
            val alphaAnimation = AlphaAnimation(0f, 1f)
            alphaAnimation.duration = 400
            alphaAnimation.fillAfter = true
            alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {

                }

                override fun onAnimationEnd(animation: Animation?) {
                    isAnimation = false
                }

                override fun onAnimationStart(animation: Animation?) {
                    view.visibility = View.VISIBLE
                }
            })
            view.startAnimation(alphaAnimation)
        }
    }

    /**
     * Same fade rules as tipsAlphaAnimation but with GONE instead of INVISIBLE, applied to the
     * delete view and then the play view. Each view is judged by its own visibility. Either view's
     * end listener or no-op branch clears the one shared flag.
     */
    fun deleteAndPlayViewAlphaAnimation(deleteView: ConstraintLayout, playView: ConstraintLayout, show: Boolean) {
        if (deleteOrPlayViewAnimation) {
            return
        }
        deleteOrPlayViewAnimation = true
        if (deleteView.visibility == View.GONE && show) {
            // Made VISIBLE before the animation starts, because a GONE view is not drawn.
            deleteView.visibility = View.VISIBLE
            val alphaAnimation = AlphaAnimation(0f, 1f)
            alphaAnimation.duration = 400
            alphaAnimation.fillAfter = true
            alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {

                }

                override fun onAnimationEnd(animation: Animation?) {
                    deleteOrPlayViewAnimation = false
                }

                override fun onAnimationStart(animation: Animation?) {
                    deleteView.visibility = View.VISIBLE
                    deleteView.isEnabled = true
                }
            })
            deleteView.startAnimation(alphaAnimation)
        } else if (deleteView.visibility == View.VISIBLE && !show) {
            val alphaAnimation = AlphaAnimation(1f, 0f)
            alphaAnimation.duration = 400
            alphaAnimation.fillAfter = true
            alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {

                }

                override fun onAnimationEnd(animation: Animation?) {
                    deleteView.visibility = View.GONE
                    deleteOrPlayViewAnimation = false
                    deleteView.isEnabled = false
                }

                override fun onAnimationStart(animation: Animation?) {

                }
            })
            deleteView.startAnimation(alphaAnimation)
        } else {
            deleteOrPlayViewAnimation = false
        }
        // Handled regardless of what the delete view did above, so the two views can be in
        // different states.
        if (playView.visibility == View.GONE && show) {
            playView.visibility = View.VISIBLE
            val alphaAnimation = AlphaAnimation(0f, 1f)
            alphaAnimation.duration = 400
            alphaAnimation.fillAfter = true
            alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {

                }

                override fun onAnimationEnd(animation: Animation?) {
                    deleteOrPlayViewAnimation = false
                }

                override fun onAnimationStart(animation: Animation?) {
                    playView.visibility = View.VISIBLE
                    playView.isEnabled = true
                }
            })
            playView.startAnimation(alphaAnimation)
        } else if (playView.visibility == View.VISIBLE && !show) {
            val alphaAnimation = AlphaAnimation(1f, 0f)
            alphaAnimation.duration = 400
            alphaAnimation.fillAfter = true
            alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {

                }

                override fun onAnimationEnd(animation: Animation?) {
                    playView.visibility = View.GONE
                    deleteOrPlayViewAnimation = false
                    playView.isEnabled = false
                }

                override fun onAnimationStart(animation: Animation?) {

                }
            })
            playView.startAnimation(alphaAnimation)
        } else {
            deleteOrPlayViewAnimation = false
        }
    }

    fun mediaRecording(): Boolean {
        return mpManager.isRecording
    }

    /**
     * Maps the manager's state to a code: 1 while recording, 3 while playing, and 2 for every
     * other listed state and any unlisted one.
     */
    fun growthSource() : Int{
        return when{
            mpManager.state == mpManager.STATE_RECORDING -> 1
            mpManager.state == mpManager.STATE_RECORD_PAUSED -> 2
            mpManager.state == mpManager.STATE_STOPPED -> 2
            mpManager.state == mpManager.STATE_PLAY_PAUSED -> 2
            mpManager.state == mpManager.STATE_PLAY_DONE -> 2
            mpManager.state == mpManager.STATE_PLAYING -> 3
            else -> 2
        }
    }

    fun validateMicAvailability(): Boolean{
        return mpManager.isEnabled
    }

    /**
     * Posts nothing unless the file exists and is non-empty. duration is used only if it is all
     * digits: "15" gives 15, while null, empty or "1.5" give 0. A digit string beyond Int range
     * makes parseInt throw NumberFormatException. Unlike onPublishRecord, the value is not divided
     * by 1000.
     */
    fun handleShareContent(path: String, duration: String?, fileName: String) {
        val file = File(path)
        if (file.exists() && file.length() != 0L) {
            val audioItem = JSONObject()
            audioItem["type"] = 8
            audioItem["audio_url"] = ""

            var parsedDuration = 0
            if (!TextUtils.isEmpty(duration) && TextUtils.isDigitsOnly(duration)) {
                parsedDuration = Integer.parseInt(duration)
            }
            audioItem["audio_duration"] = parsedDuration
            audioItem["text"] = ""
            audioItem["audio_localpath"] = path
            // position is set to -1 in this payload.
            audioItem["position"] = -1
            audioItem["fileName"] = file.name
            audioItem["audio_source"] = 4
            notifyPropertyChanged("editor:audio:record:pause:causeof:share", audioItem)
        }

    }
}
