/*
 * Drives the audio recording screen of the editor: it binds the record, delete, play and
 * background-music widgets, forwards taps to EditorAudioRecordModel, and redraws the buttons and
 * timer from the record and play callbacks that buildRecordConfig registers on model.mpManager.
 * The recordState property is the hub: every callback sets it, and its setter starts, seeks or
 * pauses the single bgmPlayer and enables or disables the music buttons. Background music enters
 * through onHostActivityResult, is downloaded if it has no local file, and is stored in
 * currentBgm. When the user confirms, mixWithBackground is called with this view as its
 * MixCallback, and onSuccess hands the mixed file to the model for publishing.
 */
package com.eltator.ivwen.editor.ui

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.media.MediaPlayer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.logic.EditorAudioRecordModel
import com.eltator.ivwen.editor.utils.AudioRecordManager
import com.eltator.ivwen.editor.utils.TimeFormatUtils
import com.eltator.ivwen.editor.view.AudioAnimView
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.mvvm2.ui.ActionBarController
import com.eltator.ivwen.router.MPRoute
import com.eltator.ivwen.router.ActivityRouteHandler
import com.eltator.ivwen.service.AudioDownloader
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpfoundation.utils.ProgressUtils
import com.eltator.mpui.actionSheetView.ActionSheetModel
import com.eltator.mpui.actionSheetView.CustomActionSheetView
import com.eltator.mpui.meipianDialog.MPCustomDialog
import com.eltator.mpui.meipianDialog.MeipianDialog
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.eltator.mpui.mpwidgets.MPBoldTextView
import com.eltator.mpui.mpwidgets.MPButtonTypes
import com.eltator.mpui.mpwidgets.MPInflaterFactory
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.CodedBusEvent
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.util.Locale
import java.util.UUID

/**
 * 编辑音频录音
 */
class EditorAudioRecordView(activity: FragmentActivity) :AbstractView<EditorAudioRecordModel>(activity), View.OnClickListener, AudioRecordManager.MixCallback {
    companion object{
        /**
         * Request code passed to the music picker in onClick; onHostActivityResult accepts a
         * result only when this code matches and the result is RESULT_OK.
         */
        const val BGM_SELECT_REQUEST_CODE = 3000   //选择音乐
    }
    /**
     * Container of the action bar's "done" button, found after the action bar is inflated in
     * onComponentRender; it is enabled only while there is at least one recorded segment or a
     * background track.
     */
    private lateinit var rightActionLayout: ConstraintLayout
    private lateinit var recordTips:AppCompatTextView
    private lateinit var timeTv: MPBoldTextView
    private lateinit var audioAnimView: AudioAnimView
    private lateinit var warningTipsView: AppCompatTextView
    private lateinit var recordLayout: ConstraintLayout
    private lateinit var recordTv: AppCompatTextView
    private lateinit var recordIv: ImageView
    private lateinit var deleteLayout: ConstraintLayout
    private lateinit var deleteIv: ImageView
    private lateinit var deleteTv: AppCompatTextView
    private lateinit var playOrPauseLayout: ConstraintLayout
    private lateinit var playOrPauseTv: AppCompatTextView
    private lateinit var playOrPauseIv: ImageView
    private lateinit var btnBgmAdd: View
    private lateinit var bgmPlayContainer: View
    private lateinit var ivBgmCover: MPDraweeView
    private lateinit var bgmPlayAnimationView: View
    private lateinit var tvBgmTitle: TextView
    private lateinit var btnBgmClear: View
    private lateinit var tvHeadphoneTips: TextView
    /**
     * Set after the first track is applied in the currentBgm setter, so the headphone tip fades in
     * automatically only for the first track chosen on this screen.
     */
    var headphoneTipsShown = false

    /**
     * Created with the activity when the view is built; the waits for mixing and downloading go
     * through progressHUD, not through this dialog.
     */
    var progressDialog = ProgressDialog(activity)
    var progressHUD = ProgressUtils()

    /**
     * One player serves every background track: the currentBgm setter resets and re-prepares it
     * for each new file, and each path that finishes the activity releases it first.
     */
    private val bgmPlayer = MediaPlayer()

    /**
     * The initializer writes the backing field directly and does not run the setter, because the
     * views it touches are not bound yet; onComponentRender assigns IDLE again once they are.
     */
    var recordState = RecordState.IDLE
        set(value) {
            field = value

            // IDLE does not change btnBgmClear, so the clear button keeps whatever enabled state
            // it had before.
            when (value) {
                RecordState.IDLE -> {
                    bgmPlayAnimationView.visibility = View.INVISIBLE
                    btnBgmAdd.isEnabled = true
                }
                RecordState.RECORDING -> {
                    bgmPlayAnimationView.visibility = View.VISIBLE
                    btnBgmAdd.isEnabled = false
                    btnBgmClear.isEnabled = false
                    // A headphone tip that is still showing when recording starts is faded out
                    // 3000 ms later, because showHeadphoneTipsBitWhile toggles whatever visibility
                    // the tip has at that moment.
                    if (tvHeadphoneTips.visibility == View.VISIBLE) {
                        tvHeadphoneTips.postDelayed({showHeadphoneTipsBitWhile()}, 3000)
                    }
                    // RECORDING and PLAY both go through playBGM, which seeks to a position worked
                    // out from recordState, so the music lines up with the voice at the point
                    // where recording or playback resumes.
                    playBGM()
                }
                RecordState.PAUSED -> {
                    bgmPlayAnimationView.visibility = View.INVISIBLE
                    btnBgmAdd.isEnabled = true
                    btnBgmClear.isEnabled = true
                    bgmPlayer.pause()
                }
                RecordState.PLAY -> {
                    bgmPlayAnimationView.visibility = View.VISIBLE
                    btnBgmAdd.isEnabled = false
                    btnBgmClear.isEnabled = false
                    playBGM()
                }
            }
        }

    /**
     * The setter only stores a track that already has "audio_localpath". Otherwise it downloads
     * the file, and the download callback assigns the enriched object again, which then takes the
     * first branch. Null clears the music.
     */
    var currentBgm: JSONObject? = null
        set(value) {
            if (value != null) {
                if (value.containsKey("audio_localpath")) {
                    AppLog.g("audioRemix", value.toJSONString())
                    // The model gets the track id before playback is prepared, so the id is on
                    // record even if prepare throws.
                    model.bgmMusicId = value.getIntValue("id")
                    field = value
                    btnBgmAdd.visibility = View.INVISIBLE
                    bgmPlayContainer.visibility = View.VISIBLE
                    tvBgmTitle.text = value.getString("name")?.takeIf { it1->
                        it1.isNotBlank()
                    }?:"音乐"
                    // When cover_url is missing or blank the chain gives null, and the run block
                    // shows the built-in music cover instead.
                    value.getString("cover_url")?.takeIf { _ ->
                        !value.getString("cover_url").isNullOrBlank()
                    }?.apply {
                        ivBgmCover.setImageUrl(value.getString("cover_url"))
                    }?:run {
                        ivBgmCover.setActualImageResource(R.drawable.editor_icon_video_music_bg02)
                    }
                    if (!headphoneTipsShown) {
                        showHeadphoneTipsBitWhile()
                    }
                    headphoneTipsShown = true
                    // reset must come before setDataSource, because a MediaPlayer that already
                    // holds a source does not accept a new one; prepare here is synchronous and
                    // runs on the caller's thread.
                    bgmPlayer.reset()
                    bgmPlayer.setDataSource(value.getString("audio_localpath"))
                    bgmPlayer.prepare()
                    // The track loops by hand: once it finishes, it restarts from 0 only while
                    // voice is playing or recording, so it stays silent when paused or idle.
                    bgmPlayer.setOnCompletionListener {
                        if (recordState in arrayOf(RecordState.PLAY, RecordState.RECORDING)) {
                            bgmPlayer.seekTo(0)
                            bgmPlayer.start()
                        }
                    }
                    // Selecting music by itself is enough to allow "done", since doneAction
                    // accepts a recording of zero length when currentBgm is set.
                    updateRightActionLayout(true)
                    UmengTracker.track(
                        "UM_Event_CreateProcessClick", mapOf(
                            "UM_Key_ButtonName" to "录音中音乐使用",
                            "UM_Key_ButtonType" to "录音功能",
                            "UM_Key_ContentType" to "文章",
                            "UM_Key_MusicID" to SafeJsonGetters.c(value, "id", true),
                            "UM_Key_MouldID" to "",
                            "UM_Key_CreateEntry" to model.mainPage
                        )
                    )
                } else {
                    downloadBgmFile(value)
                }
            } else {
                field = value
                btnBgmAdd.visibility = View.VISIBLE
                bgmPlayContainer.visibility = View.INVISIBLE
                // Clearing the music disables "done" only when no voice segments remain; otherwise
                // the recording alone still allows it.
                if (model.mpManager.getSegments().isEmpty()) {
                    updateRightActionLayout(false)
                }
            }
        }

    private fun updateRightActionLayout(enable: Boolean) {
        rightActionLayout.isEnabled = enable
    }

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        // The model configures its manager before the views are bound, and buildRecordConfig below
        // then resets that manager and registers callbacks on it.
        model.configMpManager()
        recordLayout = container.findViewById(R.id.record_layout)
        deleteLayout = container.findViewById(R.id.record_delete_layout)
        playOrPauseLayout = container.findViewById(R.id.record_play_layout)

        recordTv = container.findViewById(R.id.record_or_pause_tv)
        playOrPauseTv = container.findViewById(R.id.record_play_tv)
        recordIv = container.findViewById(R.id.record_iv)
        playOrPauseIv = container.findViewById(R.id.record_play_iv)
        timeTv = container.findViewById(R.id.record_time_tv)

        deleteTv = container.findViewById(R.id.record_delete_tv)
        deleteIv = container.findViewById(R.id.record_delete_iv)

        recordTips = container.findViewById(R.id.editor_audio_record_tips)

        audioAnimView = container.findViewById(R.id.audioAnimView)
        warningTipsView = container.findViewById(R.id.audio_record_warning_tips)

        //设置监听
        recordLayout.setOnClickListener(ClickUtils.disableReclick(this,1000))
        deleteLayout.setOnClickListener(ClickUtils.disableReclick(this,1000))
        playOrPauseLayout.setOnClickListener(ClickUtils.disableReclick(this,1000))

        ActionBarController.buildPlain(activity, R.id.constraintLayout2, ClickUtils.disableReclick(object : View.OnClickListener{
            override fun onClick(view: View?) {
                backAction()
            }
        }),
                "取消",
                "录音",
                ClickUtils.disableReclick(object : View.OnClickListener{
                    override fun onClick(view: View?) {
                        doneAction()
                    }
                }),
                "完成").apply{
            // The action bar must be inflated before findView can return the right button, and
            // rightActionLayout must be set before updateRightActionLayout(false) runs below.
            inflate()
            rightActionLayout = findView<View>(R.id.ui_actionbar_btn_right_txt) as ConstraintLayout
            MPInflaterFactory.addMPButtonTypeForView(rightActionLayout, MPButtonTypes.MAJOR, MPApplication.getInstance())
        }
        updateRightActionLayout(false)
        // The callbacks registered here read the music views and recordState, which are bound only
        // after this line; they rely on no callback firing before onComponentRender returns.
        buildRecordConfig()

        btnBgmAdd = container.findViewById(R.id.clMusicAdd)
        btnBgmAdd.setOnClickListener(ClickUtils.disableReclick(this))
        bgmPlayContainer = container.findViewById(R.id.clMusicPlay)
        ivBgmCover = container.findViewById(R.id.ivMusicCover)
        bgmPlayAnimationView = container.findViewById(R.id.bgmPlayAnimationView)
        tvBgmTitle = container.findViewById(R.id.tvMusicTitle)
        btnBgmClear = container.findViewById(R.id.btnClose)
        btnBgmClear.setOnClickListener(ClickUtils.disableReclick(this))

        tvHeadphoneTips = container.findViewById(R.id.tvHeadphoneTips)
        // This assignment runs the setter for the first time, after every view it touches has been
        // bound, so the music animation is hidden and the add button is enabled.
        recordState = RecordState.IDLE
        return container
    }

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
        // Each branch is keyed by a property name string that the model raises; the sender's type
        // depends on the key: a Boolean for delete and a JSONObject for upload and share.
        when (propertyName) {
            //返回上一步
            "editor:audio:record:back" -> backAction()
            //删除上一段成功
            "editor:audio:record:delete" -> {
                // A true sender leads to a full reset to the initial state; false leaves earlier
                // segments in place, so the play button returns to "play" and the waveform
                // continues from the data it has.
                if (sender as Boolean) {
                    resetToNormalState()
                } else {
                    val drawable = activity.resources.getDrawable(R.drawable.editor_icon_play_tape)
                    MPInflaterFactory.addTranslucentStateForImageView(playOrPauseIv, drawable, activity)
                    playOrPauseTv.text = "播放"
                    audioAnimView.continueRecord()
                }

                // After a delete, the timer and totalRecordTime are both reloaded from the
                // manager's recTimeSum, so they match the remaining segments.
                timeTv.text = TimeFormatUtils.formatDuration(model.mpManager.recTimeSum)
                model.totalRecordTime = model.mpManager.recTimeSum
                // Falling back below the minimum length hides the tips view again.
                if (model.totalRecordTime < AudioRecordManager.minDurationMs) {
                    activity.runOnUiThread {
                        model.tipsAlphaAnimation(recordTips, false)
                    }
                }

                // Going back below the maximum clears clickRecordPause, so the warning-threshold
                // branch in onRecordProgress can count its first crossing again.
                if (model.totalRecordTime < AudioRecordManager.maxDurationMs) {
                    model.clickRecordPause = false
                }
            }
            //恢复录音暂停状态
            "editor:audio:record:recoveryRecordPauseState" -> {
                if (model.totalRecordTime < AudioRecordManager.maxDurationMs) {
                    model.clickRecordPause = false
                }
                val timeStr = TimeFormatUtils.formatDuration(model.totalRecordTime)
                recoveryRecordStopState(timeStr)
                audioAnimView.resetPlay()
                // Setting PAUSED here makes the setter pause the background track and re-enable
                // the music buttons.
                recordState = RecordState.PAUSED
            }
            //上传成功
            "editor:audio:record:upload:success" -> {
                // The manager is reset with true before the route handler registered for 1019
                // receives the upload result, and only then is RESULT_OK set and the activity
                // finished.
                model.mpManager.reset(true)
                model.isRecordReset = true

                val service: ActivityRouteHandler? = MPRoute.get().getCallBack(1019)
                service?.handle(1019, sender as JSONObject)
                activity.setResult(Activity.RESULT_OK)
                bgmPlayer.release()
                activity.finish()
            }

            "editor:audio:record:pause:causeof:share" -> {
                // deleteOrPlayViewAnimation is set before the share pause is forwarded as event
                // 1008 with the sender's JSON.
                model.deleteOrPlayViewAnimation = true

                EventBus.getDefault().post(CodedBusEvent(1008, sender as JSONObject))
            }
        }
    }

    override fun onHostActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent) {
        super.onHostActivityResult(activity, requestCode, resultCode, data)
        if (BGM_SELECT_REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode) {
            AppLog.g("audioRemix", "cover: " + data.getStringExtra("select_cover"))
            // musicSource is "1" unless the picker reports an uploaded track, which gives "2".
            var musicSource = "1"
            if (data.getBooleanExtra("is_upload", false)) {
                musicSource = "2"
            }
            val extras = data.extras
            // dataMusicSource takes the picker's value when the extra exists, even when it is 0;
            // failing that, an upload gives 6 and anything else gives 0. Example: no extra and
            // is_upload true gives 6.
            val dataMusicSource = if (extras != null && extras.containsKey("data_music_source")) {
                data.getIntExtra("data_music_source", 0)
            } else if (data.getBooleanExtra("is_upload", false)) {
                6
            } else {
                0
            }
            // Assigning here runs the currentBgm setter; the new object has "url" but no
            // "audio_localpath", so it always goes through downloadBgmFile first. A missing
            // select_id becomes 9999.
            currentBgm = SafeJsonGetters.a(
                "id" to data.getIntExtra("select_id", 9999),
                "name" to data.getStringExtra("select_name"),
                "url" to data.getStringExtra("select_url"),
                "cover_url" to data.getStringExtra("select_cover"),
                "music_source" to musicSource,
                "data_music_source" to dataMusicSource,
                "source_platform" to (data.getStringExtra("source_platform")?:""),
                "sdk_data" to (data.getStringExtra("sdk_data")?:"")
            )
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            //录音 / 暂停
            R.id.record_layout -> {
                // When the microphone check fails, the tap only shows a toast and the recording
                // state does not change.
                if (model.validateMicAvailability()) {
                    audioAnimView.resetPlay()
                    model.pauseOrStartVoiceRecord()
                    model.warningTextViewAnimation(warningTipsView)
                } else {
                    ErrorToast.showToastMessage("当前已有录音应用在后台运行，请先关闭后再开启")
                }
            }
            R.id.record_delete_layout -> deleteRecentlyMediaRecordMakeSure()
            //播放 / 暂停
            R.id.record_play_layout -> {
                // The buttons are disabled before playback is toggled; the PlayCallback onPause or
                // onPlayError handlers enable them again.
                recoveryRecordPlayState()
                model.playOrPauseAction()
            }
            R.id.btnClose -> {
                UmengTracker.track(
                    "UM_Event_CreateProcessClick", mapOf(
                        "UM_Key_ButtonName" to "移除背景音乐",
                        "UM_Key_ButtonType" to "录音功能",
                        "UM_Key_ContentType" to "文章",
                        "UM_Key_MusicID" to "",
                        "UM_Key_MouldID" to "",
                        "UM_Key_CreateEntry" to model.mainPage
                    )
                )
                val res = activity.resources
                // Confirming the dialog sets currentBgm to null, which runs the setter's clearing
                // branch; cancelling changes nothing.
                MPCustomDialog.Builder().apply {
                    this.setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .setView(R.layout.mp_dialog_style1_4)
                        .setDialogLifecyleListener(object :MPCustomDialog.OnDialogCreatedListener{
                            override fun onCreated(dialog: MPCustomDialog, rootView: View) {
                                val vTitle = rootView.findViewById<TextView>(R.id.v_title)
                                val vTitleIcon = rootView.findViewById<ImageView>(R.id.v_title_icon)
                                val vContent = rootView.findViewById<TextView>(R.id.v_content)
                                val vCancel = rootView.findViewById<TextView>(R.id.v_cancel)
                                val vConfirm = rootView.findViewById<TextView>(R.id.v_confirm)
                                vTitle.text = "确定删除背景音乐？"
                                ((vTitle.layoutParams) as? ViewGroup.MarginLayoutParams)?.apply {
                                    marginStart = DensityUtils.dip2px(25f, activity)
                                    marginEnd = DensityUtils.dip2px(25f, activity)
                                }
                                vContent.visibility = View.GONE
                                vCancel.text = "取消"
                                vConfirm.text = "删除"
                                vConfirm.setTextColor(res.getColor(R.color.color_s8))
                                vTitleIcon.visibility = View.GONE
                                vConfirm.setOnClickListener {
                                    dialog.dismissAllowingStateLoss()
                                    currentBgm = null
                                }
                                vCancel.setOnClickListener {
                                    dialog.dismissAllowingStateLoss()
                                }
                            }
                        })
                        .build().show(activity.supportFragmentManager, "dialog1_4")
                }
            }
            R.id.clMusicAdd -> {
                // The picker is started for a result with BGM_SELECT_REQUEST_CODE, so the chosen
                // track comes back through onHostActivityResult.
                ARouter.getInstance().build("/videos/musicselect")
                    .withTransition(R.anim.popwindow_bottom_enter, 0)
                    .withString("music_select_from_page", "record")
                    .withBoolean("from_article_preview", true)
                    .withBoolean("isFromRecordSelectBGM", true)
                    .navigation(activity, BGM_SELECT_REQUEST_CODE)
                UmengTracker.track(
                    "UM_Event_CreateProcessClick", mapOf(
                        "UM_Key_ButtonName" to "添加录音背景音乐",
                        "UM_Key_ButtonType" to "录音功能",
                        "UM_Key_ContentType" to "文章",
                        "UM_Key_MusicID" to "",
                        "UM_Key_MouldID" to "",
                        "UM_Key_CreateEntry" to model.mainPage
                    )
                )
            }
        }
    }

    /**
     * 回退 操作
     */
    private fun backAction() {
        //当前录音为空 直接退出
        if (model.recordCurIsEmpty()) {
            // With nothing recorded, the screen resets, releases the music player and finishes
            // with RESULT_CANCELED, without asking first.
            resetToNormalState()
            model.isRecordReset = true

            GrowthEventTracker.a().a("sound_cancel", "give_up")

            activity.setResult(Activity.RESULT_CANCELED)
            bgmPlayer.release()
            activity.finish()
        } else {//不为空 提示是否放弃录音
            model.deleteOrPlayViewAnimation = true
            GrowthEventTracker.a().a("sound_record", "cancel")
            // Two entries are offered; only the abandon label is handled, so picking "continue"
            // just closes the sheet and leaves the recording as it was.
            val actionSheetModels = arrayOf(ActionSheetModel("继续录音", false, "#191919", R.drawable.editor_icon_continue_taping),
                    ActionSheetModel("放弃录音", false, "#F04638", R.drawable.editor_icon_cancel_taping))
            val sheetView = CustomActionSheetView.newInstanceWithType(1, *actionSheetModels)
            sheetView?.show(activity.fragmentManager, "audio_record")
            sheetView?.setListener(object : CustomActionSheetView.OnActionSheetListener {
                override fun onItemClick(index: Int, label: String?) {
                    if (activity == null) {
                        return
                    }
                    when (label) {
                        "放弃录音" -> {
                            // Abandoning follows the same steps as the empty case above: reset,
                            // mark the manager reset, release the player and finish with
                            // RESULT_CANCELED.
                            resetToNormalState()
                            model.isRecordReset = true

                            GrowthEventTracker.a().a("sound_cancel", "give_up")
                            activity.setResult(Activity.RESULT_CANCELED)
                            bgmPlayer.release()
                            activity.finish()
                        }
                    }
                }

                override fun onCancel() {
                    GrowthEventTracker.a().a("sound_cancel", "pop_cancel")
                }
            })
        }
    }

    /**
     * 确定完成录音
     */
    private fun doneAction() {
        model.deleteOrPlayViewAnimation = true
        // status is 1 when the confirmation dialog is shown because the recording is long enough
        // or only music is present; every other path, including a short recording during playback
        // that still opens the dialog, reports 2.
        val status = run {
            // A recording shorter than the minimum is refused with a toast unless playback is
            // running.
            if (model.totalRecordTime > 0) {
                if (model.totalRecordTime >= AudioRecordManager.minDurationMs) {
                    doneRecordMaskSure()
                    return@run 1
                } else {
                    if (model.mpManager.isPlaying)
                        doneRecordMaskSure()
                    else{
                        ErrorToast.showToastMessage("至少录制 2s")
                        GrowthEventTracker.a().a("sound_record", "2s_toast_show")
                    }
                }
            } else if (currentBgm!=null) {
                doneRecordMaskSure()
                return@run 1
            }
            return@run 2
        }
        GrowthEventTracker.a().a("sound_record", "complete", JSONObject().apply {
            put("type", status)
            put("source", model.growthSource())
        }.toJSONString())
    }

    private fun doneRecordMaskSure() {
        MeipianDialog.DialogBuilder(activity)
            .setTitle("确定完成并上传当前录音？")
            .addButtonWithColor("取消", activity.resources.getColor(R.color.color_s1),
                true, object : MeipianDialog.ButtonListener {
                    override fun onButtonClick(dialog: MeipianDialog, v: View, tag: CharSequence?) {
                        GrowthEventTracker.a().a("sound_complete", "cancel", JSONObject().apply {
                            put("source", model.growthSource())
                        }.toJSONString())
                    }
                }
            )
            .addButtonWithColor("完成", activity.resources.getColor(R.color.color_s7),
                true, object : MeipianDialog.ButtonListener {
                    override fun onButtonClick(dialog: MeipianDialog, v: View, tag: CharSequence?) {
                        GrowthEventTracker.a().a("sound_complete", "complete", JSONObject().apply {
                            put("source", model.growthSource())
                        }.toJSONString())
                        // The length check is repeated when "done" is tapped, using the values at
                        // that moment rather than those from when the dialog opened.
                        when {
                            model.totalRecordTime > 0 -> when {
                                model.totalRecordTime < AudioRecordManager.minDurationMs && !model.mpManager.isPlaying -> {
                                    GrowthEventTracker.a().a("sound_record", "2s_toast_show")
                                    ErrorToast.showToastMessage("至少录制 2s")
                                }
                                else -> {
                                    //点击了 完成
                                    progressHUD.showWaitDialog(activity, "正在合成", false)
                                    // The wait dialog stays up until mixWithBackground reports
                                    // back through onSuccess or onError3, which both hide it;
                                    // currentBgm may be null here.
                                    model.mpManager.mixWithBackground(
                                        model.mpManager.getSegments(), currentBgm, this@EditorAudioRecordView
                                    )
                                }
                            }
                            else->{
                                //点击了 完成
                                progressHUD.showWaitDialog(activity, "正在合成", false)
                                model.mpManager.mixWithBackground(
                                    model.mpManager.getSegments(), currentBgm, this@EditorAudioRecordView
                                )
                            }
                        }
                    }
                }
            ).show3(activity.fragmentManager).showDialog()
    }

    /**
     * Receives the mixed result: its local path and duration go to model.onPublishRecord. A null
     * result only hides the wait dialog.
     */
    override fun onSuccess(jsonObject: JSONObject?) {
        AppLog.g("audioRemix-Remix", jsonObject?.toJSONString())
        progressHUD.hideWaitDialog(activity)
        jsonObject?.let {
            val remixAudioLocalPath = it.getString("audio_localpath")
            model.onPublishRecord(remixAudioLocalPath, it.getLongValue("audio_duration"), null)
        }
    }

    /**
     * Mixing failed: the wait dialog is hidden and the error text is shown as a toast unchanged,
     * so the user stays on the screen.
     */
    override fun onError3(errorMsg: String?) {
        AppLog.g("audioRemix-Remix", errorMsg)
        progressHUD.hideWaitDialog(activity)
        ErrorToast.showToastMessage(errorMsg)
    }

    /**
     * 弹窗确定是否删除上一个录音
     */
    private fun deleteRecentlyMediaRecordMakeSure() {
        // With no time for the previous segment the dialog has an empty message; otherwise the
        // message shows the range from that segment's start to the current total, e.g. "01:20" to
        // the formatted recTimeSum.
        val timeStr: String? = AudioRecordManager.getInstance().getPreviousSegmentTime()
        var message = ""
        if (!TextUtils.isEmpty(timeStr)) {
            message = "删除范围从${timeStr}至${TimeFormatUtils.formatDuration(model.mpManager.recTimeSum)}"
        }
        MeipianDialog.DialogBuilder(activity).apply {
            setTitle("确定删除上一段音频？")
            setMessage(message)
            addButtonWithColor("取消", activity.resources.getColor(R.color.color_s1), true, object : MeipianDialog.ButtonListener {
                override fun onButtonClick(dialog: MeipianDialog, v: View, tag: CharSequence?) {}
            })
            addButtonWithColor("删除", activity.resources.getColor(R.color.color_s8), true, object : MeipianDialog.ButtonListener {
                override fun onButtonClick(dialog: MeipianDialog, v: View, tag: CharSequence?) {
                    // Deletion is left to the model; the result returns through onComponentUpdate
                    // with the delete key and a Boolean sender.
                    model.deleteRecentlyMediaRecord()
                    //上一段选择删除
                    GrowthEventTracker.a().a("sound_back_delete", "delete")
                }
            })
            show3(activity.fragmentManager).showDialog()
        }
        //上一段选择弹窗
        GrowthEventTracker.a().a("sound_suspend", "back_delete")
    }

    /**
     * 恢复 到 初始状态
     */
    fun resetToNormalState() {
        // recoveryRecordStopState re-enables the buttons and clears the playback counters before
        // the timer shows 00:00 and totalRecordTime is zeroed.
        recoveryRecordStopState("00:00")
        model.clickRecordPause = false
        model.totalRecordTime = 0L
        model.deleteAndPlayViewAlphaAnimation(deleteLayout, playOrPauseLayout, false)
        recordLayout.visibility = View.VISIBLE

        val recordDrawable = activity.resources.getDrawable(R.drawable.editor_icon_tape)
        MPInflaterFactory.addTranslucentStateForImageView(recordIv, recordDrawable, activity)
        recordTv.text = "点击录音"

        activity.runOnUiThread {
            model.tipsAlphaAnimation(recordTips, false)
        }
        audioAnimView.clearData()

        // Like the currentBgm setter, this keeps "done" enabled while a background track remains,
        // even with no voice recorded.
        if (currentBgm == null) {
            updateRightActionLayout(false)
        }
    }

    /**
     * 正在录音状态
     */
    fun recoveryDoingState() {
        // Recording has started, so at least one segment exists and "done" becomes enabled.
        updateRightActionLayout(true)
        val recordDrawable = activity.resources.getDrawable(R.drawable.editor_icon_pause_tape)
        MPInflaterFactory.addTranslucentStateForImageView(recordIv, recordDrawable, activity)
        recordTv.text = "暂停录音"
        model.deleteAndPlayViewAlphaAnimation(deleteLayout, playOrPauseLayout, false)
    }

    /**
     * 录音暂停状态
     */
    fun recoveryPauseState() {
        val recordDrawable = activity.resources.getDrawable(R.drawable.editor_icon_tape)
        MPInflaterFactory.addTranslucentStateForImageView(recordIv, recordDrawable, activity)
        recordTv.text = "继续录音"
        // The true flag, unlike the false used in the recording and reset states, is what shows
        // the delete and play controls once recording is paused.
        model.deleteAndPlayViewAlphaAnimation(deleteLayout, playOrPauseLayout, true)
    }

    /**
     * 播放时 按钮状态（按钮全部不可点击）
     */
    private fun recoveryRecordPlayState() {
        // During playback the record and delete controls are disabled, both the containers and
        // their icon and label, so recording cannot start over audio that is playing.
        recordLayout.isEnabled = false
        deleteLayout.isEnabled = false
        recordTv.isEnabled = false

        deleteTv.isEnabled = false
        deleteIv.isEnabled = false

        recordIv.isEnabled = false

        val drawable = activity.resources.getDrawable(R.drawable.editor_icon_play_pause_tape)
        MPInflaterFactory.addTranslucentStateForImageView(playOrPauseIv, drawable, activity)
        playOrPauseTv.text = "暂停"
    }

    //播放暂停和播放完成时按钮状态（按钮全部可点击）
    fun recoveryRecordPauseState() {
        recordLayout.isEnabled = true
        deleteLayout.isEnabled = true
        recordTv.isEnabled = true
        deleteTv.isEnabled = true
        deleteIv.isEnabled = true
        recordIv.isEnabled = true
        val drawable = activity.resources.getDrawable(R.drawable.editor_icon_play_tape)
        MPInflaterFactory.addTranslucentStateForImageView(playOrPauseIv, drawable, activity)
        playOrPauseTv.text = "播放"
    }

    /**
     * 录音结束时 恢复的状态
     */
    fun recoveryRecordStopState(initTime: String) {
        AppLog.d("tag", "clickRecordPause recoveryRecordStopState")
        // Besides enabling the buttons, this clears curPlayIndex, playedRecordTime and the two
        // pause flags, so the next playback starts from the first segment.
        recoveryRecordPauseState()

        timeTv.text = initTime
        model.curPlayIndex = 0
        model.playedRecordTime = 0L
        model.isRecordPaused = false
        model.clickPlayPause = false
    }

    private fun playBGM() {
        val bgm = currentBgm ?: return
        // Music is played only once the download has added audio_duration; without a track or a
        // duration nothing plays.
        val duration = bgm.getLong("audio_duration")?:return
        // The seek is where the voice is now, wrapped by the track length. Example: while
        // recording with totalRecordTime 95000 and a 30000 ms track, the seek is 5000; while
        // playing with 40000 played plus 5000 in the current segment, it is 15000.
        val seek:Long = when(recordState) {
            RecordState.PLAY -> model.playedRecordTime + model.playRecordTime
            else -> model.totalRecordTime
        } % duration
        bgmPlayer.seekTo(seek.toInt())
        bgmPlayer.start()
    }

    private fun downloadBgmFile(bgm: JSONObject) {
        progressHUD.showWaitDialog(activity, "正在下载背景音乐", false)
        // The file goes to external cache, or to internal cache when that is unavailable, under a
        // random dash-free name so one download never overwrites another.
        val path = (activity.externalCacheDir?.absolutePath ?: activity.cacheDir.absolutePath) + "/"
        val filename = "bgm-${UUID.randomUUID().toString().replace("-", "").lowercase(Locale.CHINA)}.mp3"
        AudioDownloader.download(bgm.getString("url")?:"", path, filename, object:AudioDownloader.DownloadListener2 {
            override fun onSuccess(file: File) {
                try {
                    // Both the local path and the length, read by briefly preparing a throwaway
                    // player, are written before currentBgm is assigned, since the setter needs
                    // the path and playBGM needs the length.
                    bgm["audio_localpath"] = file.absolutePath
                    val player = MediaPlayer()
                    try {
                        player.setDataSource(file.absolutePath)
                        player.prepare()
                        bgm["audio_duration"] = player.duration
                    } finally {
                        player.release()
                    }
                    // This assignment runs the setter again, now taking its local-file branch; any
                    // exception from it or from probing is caught below and shown as a download
                    // failure.
                    currentBgm = bgm
                } catch (e:Exception) {
                    progressHUD.hideWaitDialog(activity)
                    ErrorToast.showToastMessage("下载背景音乐失败，请重新选择")
                }
                progressHUD.hideWaitDialog(activity)
            }

            override fun onFailed() {
                progressHUD.hideWaitDialog(activity)
                ErrorToast.showToastMessage("下载背景音乐失败，请重新选择")
            }

            override fun onProgress(currentLength: Int) {

            }
        })
    }

    fun showHeadphoneTipsBitWhile() {
        // The tip fades in the opposite direction to its current visibility, and onAnimationEnd
        // then flips the real visibility, so each call toggles the tip.
        val anim: AlphaAnimation = if (tvHeadphoneTips.visibility == View.VISIBLE) {
            AlphaAnimation(1f, 0f)
        } else {
            AlphaAnimation(0f, 1f)
        }
        anim.duration = 300
        // fillAfter holds the last alpha value until onAnimationEnd updates visibility, so the tip
        // does not snap back during the 300 ms fade.
        anim.fillAfter = true
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }
            override fun onAnimationEnd(animation: Animation?) {
                tvHeadphoneTips.visibility = if (tvHeadphoneTips.visibility == View.VISIBLE) {
                    View.INVISIBLE
                } else {
                    View.VISIBLE
                }
            }
            override fun onAnimationStart(animation: Animation?) {

            }

        })
        tvHeadphoneTips.startAnimation(anim)
    }

    private fun buildRecordConfig() {
        // The manager is reset before its directory and callbacks are set, and each rendering of
        // the view replaces any earlier callbacks.
        model.mpManager.reset(true)
        model.isRecordReset = true

        val storePath = "${FileUtils.getFilesDirPath(null, MPApplication.getInstance())}" + "audio"
        model.mpManager.setAudioDir(storePath)
        model.mpManager.setRecordCallback(object : AudioRecordManager.RecordCallback {
            override fun onRecordProgress(currentTime: Long, timeText: String?) {
                model.totalRecordTime = currentTime
                timeTv.text = timeText ?: "00:00"
                AppLog.d("tag", "录音中 时间是：$currentTime")

                // Reaching the maximum toggles recording through the model and hides the tips;
                // from the warning threshold up to the maximum, the tips are shown.
                if (currentTime >= AudioRecordManager.maxDurationMs) {
                    model.pauseOrStartVoiceRecord()
                    activity.runOnUiThread {
                        model.tipsAlphaAnimation(recordTips, false)
                    }
                } else if (currentTime >= AudioRecordManager.warnDurationMs) {
                    activity.runOnUiThread {
                        model.tipsAlphaAnimation(recordTips, true)
                    }

                    // clickRecordPause makes the type 1 event fire only once per crossing. After
                    // that, type 2 fires once per resume past the threshold, because
                    // isRecordPaused is set in onRecordPaused and cleared here.
                    if (!model.clickRecordPause) {
                        model.clickRecordPause = true

                        GrowthEventTracker.a().a("sound_suspend", "10min_toast_show", JSONObject().apply {
                            put("type", 1)
                        }.toJSONString())
                    } else {
                        if (currentTime > AudioRecordManager.warnDurationMs && model.isRecordPaused) {
                            AppLog.d("tag", "clickRecordPause recDoing")
                            model.isRecordPaused = false

                            GrowthEventTracker.a().a("sound_suspend",  "10min_toast_show", JSONObject().apply {
                                put("type", 2)
                            }.toJSONString())
                        }
                    }
                }
            }

            override fun onRecordStarted(isFirstStart: Boolean) {
                AppLog.g("audioRemix-Rec", "onRecStart")
                //开始录音
                if (isFirstStart) {
                    AppLog.d("tag", "clickRecordPause recStart")
                    model.isRecordPaused = false
                }
                // The record button shows its pause look before recordState becomes RECORDING,
                // which also starts the background music at the matching offset.
                recoveryDoingState()
                if (isFirstStart) {
                    GrowthEventTracker.a().a("sound_record", "click")
                } else {
                    GrowthEventTracker.a().a("sound_suspend", "continue", JSONObject().apply {
                        put("type", 1)
                    }.toJSONString())
                }

                recordState = RecordState.RECORDING
            }

            override fun onRecordPaused(currentTime: Long) {
                AppLog.d("tag", "clickRecordPause recPause")
                AppLog.g("audioRemix-Rec", "onRecPause")
                model.isRecordPaused = true
                recoveryPauseState()

                // A pause at or past the maximum pins the timer to the maximum, so a value just
                // over it is not shown.
                if (currentTime >= AudioRecordManager.maxDurationMs) {
                    timeTv.text = TimeFormatUtils.formatDuration(AudioRecordManager.maxDurationMs)
                }
                if (currentTime >= AudioRecordManager.warnDurationMs) {
                    model.tipsAlphaAnimation(recordTips, false)
                }

                GrowthEventTracker.a().a("sound_record", "suspend")
                activity.runOnUiThread {
                    AppLog.d("tag", "record and recPause and time is: ${System.currentTimeMillis()}")
                    audioAnimView.addData(100)
                }

                // PAUSED pauses the background music and enables the music buttons through the
                // recordState setter.
                recordState = RecordState.PAUSED
            }

            override fun onMaxDurationReached() {
                AppLog.g("audioRemix-Rec", "onRecTimeMaxLimitError")
                ErrorToast.showToastMessage("最多录制10分钟")
                GrowthEventTracker.a().a("sound_suspend",  "continue", JSONObject().apply {
                    put("type", 2)
                }.toJSONString())
                GrowthEventTracker.a().a("sound_suspend",  "10min_toast_show", JSONObject().apply {
                    put("type", 3)
                }.toJSONString())
                recordState = RecordState.PAUSED
            }

            override fun onAmplitude(amplitude: Int) {
                // The waveform view is updated on the UI thread because the amplitude callback is
                // not assumed to arrive there.
                activity?.runOnUiThread {
                    audioAnimView.addData(amplitude)
                }
                AppLog.d("tag", "record and recVoiceGrade and time is: ${System.currentTimeMillis()}")
            }
        })

        model.mpManager.setPlayCallback(object : AudioRecordManager.PlayCallback {
            override fun onPlayReady() {
                AppLog.g("audioRemix-play", "onPlayStart")
                // Only the start of the first segment counts as a new playback for tracking;
                // curPlayIndex is above 0 for each later segment.
                if (model.curPlayIndex==0) {
                    model.clickPlayPause = false
                    model.mpManager.trackEvent("sound_broad")
                    GrowthEventTracker.a().a("sound_suspend", "broad")
                }
                recordState = RecordState.PLAY
            }

            override fun onDurationReady(position: Long, timeText: String?) {

            }

            override fun onPlayProgress(currentTime: Long, timeText: String?) {

                model.playRecordTime = currentTime

                // The timer shows played time plus progress in the current segment, capped at the
                // total. Example: 8000 played plus 3000 with a 10500 total shows 10500.
                timeTv.text = TimeFormatUtils.formatDuration(
                        if (model.playedRecordTime + currentTime > model.totalRecordTime) model.totalRecordTime else
                            currentTime + model.playedRecordTime)

                // clickPlayPause is set in onPause, so the first progress after a resume records
                // one resume event and then clears the flag.
                if (model.clickPlayPause) {
                    model.clickPlayPause = false

                    model.mpManager.trackEvent("sound_broad")
                    GrowthEventTracker.a().a("sound_suspend", "broad")
                }
                // The guard keeps the setter from running on every progress tick, since each run
                // would seek and restart the background music again.
                if (recordState != RecordState.PLAY) {
                    recordState = RecordState.PLAY
                }
            }

            override fun onPlayComplete(currentTime: Int) {
                AppLog.g("audioRemix-play", "onPlayFinish")
                // Each finished segment's length is added to playedRecordTime and the index moves
                // on; calling playOrPauseAction again passes the advanced index back to the model.
                model.playedRecordTime = model.playedRecordTime + currentTime
                model.curPlayIndex += 1
                model.playRecordTime = 0L
                model.playOrPauseAction()
            }

            override fun onPlayError(msg: String?) {
                AppLog.g("audioRemix-play", "onPlayError: $msg")
                ErrorToast.showToastMessage(msg)
                // An error leaves the buttons enabled, sets the timer to the full recorded length
                // and clears playback progress before the state becomes PAUSED.
                recoveryRecordStopState(TimeFormatUtils.formatDuration(model.totalRecordTime))
                recordState = RecordState.PAUSED
            }

            override fun onPause() {
                AppLog.g("audioRemix-play", "onPlayPause")
                model.clickPlayPause = true
                recoveryRecordPauseState()
                GrowthEventTracker.a().a("sound_broad", "suspend")
                recordState = RecordState.PAUSED
            }

            override fun onTick() {
                audioAnimView.startPlay()
            }
        })
    }
}
