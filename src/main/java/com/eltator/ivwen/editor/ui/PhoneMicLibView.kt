/*
 * Lists audio files from device storage in a swipeable list and, when one is picked, checks it and
 * hands a JSON description to a route callback before closing the activity. onComponentRender
 * inflates the layout, binds each ExteranlStorageFileInfo row and asks the PhoneMicModel to load
 * files into model.audioListData. Property updates handled in onComponentUpdate then set the
 * list's load state. Row clicks go to actionSelectAudio, which uses one shared MediaPlayer only to
 * read durations that the file info lacks.
 */
package com.eltator.ivwen.editor.ui

import android.app.Activity
import android.media.MediaPlayer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.bean.ExteranlStorageFileInfo
import com.eltator.ivwen.editor.logic.PhoneMicModel
import com.eltator.ivwen.editor.utils.TimeFormatUtils
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.router.MPRoute
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.mpwidgets.MPRecyclerView
import com.umeng.apm.monitor.GrowthEventTracker
import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector
import java.io.File

open class PhoneMicLibView(activity: FragmentActivity) : AbstractView<PhoneMicModel>(activity), MPRecyclerView.OnSwipeListener {

    lateinit var mpRecyclerView: MPRecyclerView
    lateinit var editorAudioCurPLayout: ConstraintLayout
    /**
     * Reused for each duration probe and replaced by a new instance after a probe throws, since
     * that player has been released.
     */
    private var mPlayer = MediaPlayer()

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View = inflater.inflate(
        R.layout.editor_include_phone_mic_lib,
        container,
        false
    ).also {
        mpRecyclerView = it.findViewById(R.id.v_list)
        editorAudioCurPLayout = it.findViewById(R.id.editor_audio_curposition_layout)
        editorAudioCurPLayout.visibility = View.GONE
        mpRecyclerView.vList.layoutManager = LinearLayoutManager(activity)
        mpRecyclerView.setOnSwipeListener(this)

        mpRecyclerView.register(R.layout.editor_item_audio_file,
            object : SlimInjector<ExteranlStorageFileInfo> {
                override fun onInject(
                    data: ExteranlStorageFileInfo,
                    injector: IViewInjector<*>
                ) {
                    val name = data.name
                    val duration = data.duration
                    val singer = data.singer
                    val size = data.size
                    injector.text(R.id.tv_music_name, name)
                    // The second line is hidden only when singer, duration and size are all
                    // missing; otherwise it joins the present parts with spaces, e.g. an empty
                    // singer, zero duration and a nonzero size show just the formatted size.
                    if (TextUtils.isEmpty(singer) && duration == 0L && size == 0L) {
                        injector.gone(R.id.tv_singer_name)
                    } else {
                        injector.visible(R.id.tv_singer_name)
                        val sbOther = StringBuilder()
                        if (!TextUtils.isEmpty(singer)) {
                            // Singer names containing "unknow" are left out, which also covers
                            // values like "unknown".
                            if (!singer!!.contains("unknow")) {
                                sbOther.append(singer).append(" ")
                            }
                        }
                        if (duration != 0L) sbOther.append(
                            TimeFormatUtils.formatDuration(
                                duration
                            )
                        ).append(" ")
                        if (size != 0L) sbOther.append(FileUtils.formatFileSize(size))
                        injector.text(R.id.tv_singer_name, sbOther.toString())
                    }
                    injector.clicked(R.id.item_layout) { view -> actionSelectAudio(data) }
                }
            }
        )
        // The list gets the model's data before getPhoneMicMusic runs.
        mpRecyclerView.setData(model.audioListData)
        model.getPhoneMicMusic()
    }

    protected fun actionSelectAudio(data: ExteranlStorageFileInfo) {
        //从本地添加音频
        GrowthEventTracker.a().a(
            "sound_upload", "audio_click",
            JSONObject().apply {
                put("source", 1)
            }.toJSONString()
        )


        val mimeType = FileUtils.getMimeType(data.url)
        val duration = data.duration
        val url = data.url
        val size = data.size

        // Any MIME type other than these four stops the selection with a format error toast.
        if (!(mimeType == "audio/x-wav" || mimeType == "audio/aac" || mimeType == "audio/x-mpeg" || mimeType == "audio/mpeg")) {
            ErrorToast.showToastMessage("文件格式错误，仅支持mp3、m4a、aac、wav格式音频文件，请重新上传")
            return
        }

        // A known duration must lie between 1,000 ms and 3,600,000 ms (1000*60*60); 0 means
        // unknown and is probed below.
        if (duration != 0L) {
            if (duration > 1000 * 60 * 60) {
                ErrorToast.showToastMessage("仅支持1小时以内的音频文件，请重新上传")
                return
            } else if (duration < 1000) {
                ErrorToast.showToastMessage("音频时长需要超过1s")
                return
            }
        }

        //没有播放长度的，手动用系统播放器，去读取音频时长
        if (duration == 0L) {
            try {
                mPlayer.reset()
                mPlayer.setDataSource(url)
                mPlayer.prepare()
                // The probed length is written back to data so audio_duration uses it; it is
                // stored even when the range checks below reject the file.
                data.duration = mPlayer.duration.toLong()
                if (mPlayer.duration > 1000 * 60 * 60) {
                    ErrorToast.showToastMessage("仅支持1小时以内的音频文件，请重新上传")
                    return
                } else if (mPlayer.duration < 1000) {
                    ErrorToast.showToastMessage("音频时长需要超过1s")
                    return
                }
            } catch (e: Exception) {
                // A failed probe releases the player and makes a new one, so the next selection
                // can still reset it.
                mPlayer.release()
                mPlayer = MediaPlayer()
                ErrorToast.showToastMessage("音频无法播放")
                return
            }
        }

        // The limit is 104,857,600 bytes (1024*1024*100); a size of 0 passes.
        if (size > 1024 * 1024 * 100) {
            ErrorToast.showToastMessage("仅支持100M以下的音频文件，请重新上传")
            return
        }
        //拼接上传数据
        val audioJson = JSONObject()
        audioJson["type"] = 8 //标记音频类型
        audioJson["audio_url"] = "" // 音频地址，此时为空
        // Milliseconds become whole seconds by integer division, e.g. 95,500 ms gives 95.
        audioJson["audio_duration"] = data.duration / 1000
        audioJson["text"] = ""
        audioJson["audio_localpath"] = url
        // fileName is the last path segment when the path exists on disk, otherwise empty.
        audioJson["fileName"] = if (File(url).exists()) {
            File(url).getName() ?: ""
        } else ""
        audioJson["audio_source"] = 2

        // With no callback registered for 1020 the JSON is dropped, but the result is still set
        // and the activity still closes.
        val handler = MPRoute.get().getCallBack(1020)
        handler?.handle(1020, audioJson)
        activity.setResult(Activity.RESULT_OK)
        // Released only here and after a failed probe; returns for rejected files keep the player
        // for the next pick.
        mPlayer.release()
        activity.finish()
    }


    /**
     * Both swipe callbacks do nothing; loading is started once in onComponentRender.
     */
    override fun onRefresh() {
        //下拉刷新
    }

    override fun onLoadMore() {
        //上拉加载
    }

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
        // Unlisted names are ignored after the superclass runs; showempty, hideloading and load
        // also turn off pull-to-refresh, while showloading leaves it as it is.
        when (propertyName) {
            "audio:list:showempty" -> {
                mpRecyclerView.setEnableRefresh(false)
                mpRecyclerView.setLoadState(2, null)
            }
            "audio:list:hideloading" -> {
                mpRecyclerView.setEnableRefresh(false)
                mpRecyclerView.setLoadState(0, null)
            }
            "audio:list:showloading" -> {
                mpRecyclerView.setLoadState(0, null)
            }
            "audio:list:load" -> {
                mpRecyclerView.setLoadState(4, null)
                mpRecyclerView.stopLoading()
                mpRecyclerView.setEnableRefresh(false)
            }
        }
    }

}
