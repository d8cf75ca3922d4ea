/*
 * Shows two volume sliders, music and audio capture, inside an inner MPView built from
 * live_music_settings. Their values are read from MPLiveModel when the view is built, and the
 * user's drags are written back to it. Host lifecycle events and doUpdate are forwarded to the
 * inner controller. For create, start and pause this class runs its own handling first, and for
 * resume, stop and destroy it runs the inner controller's handling first. build must run before
 * any of these forwarded calls.
 */
package com.eltator.ivwen.mplive.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.mplive.logic.MPLiveModel
import com.eltator.ivwen.mvvm2.ui.MPView
import com.umeng.apm.monitor.ViewController

class MPLiveMusicSettingsController(activity: FragmentActivity, val liveModel: MPLiveModel) : ViewController(activity) {

    /**
     * This is assigned only in build, so a lifecycle or doUpdate call that comes earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mainController: ViewController

    override fun build(layoutInflater: LayoutInflater, container: ViewGroup): View {
        mainController = MPView(getActivity(), R.layout.live_music_settings) {
            // One listener serves both sliders and tells them apart by the view id.
            val progressChanged = object : SeekBar.OnSeekBarChangeListener {
                // only changes made while the user drags are sent to the model
                private var tracking = false
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    if (tracking && seekBar != null) {
                        when (seekBar.id) {
                            // The model receives a JSON object holding the new position. For
                            // example, a drag to 40 sends {"value": 40}.
                            R.id.live_music_settings_music_vol_value -> liveModel.updateMusicVolume(JSONObject().also {
                                it.put("value", seekBar.progress)
                            })
                            R.id.live_music_settings_audio_capture_vol_value -> liveModel.updateAudioCaptureVolume(JSONObject().also {
                                it.put("value", seekBar.progress)
                            })
                        }
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    tracking = true
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    tracking = false
                }
            }
            bindView<SeekBar>(R.id.live_music_settings_music_vol_value) {
                // The progress is set before the listener is attached, so this initial value is
                // not sent back to the model.
                progress = liveModel.getMusicVolume()
                setOnSeekBarChangeListener(progressChanged)
            }
            bindView<SeekBar>(R.id.live_music_settings_audio_capture_vol_value) {
                progress = liveModel.getAudioCaptureVolume()
                setOnSeekBarChangeListener(progressChanged)
            }
        }
        // getView() returns the view that was just set, which is why the non-null assertion holds
        // here.
        setView(mainController.build(layoutInflater, container))
        return getView()!!
    }

    override fun onHostCreate(activity: Activity, bundle: Bundle?) {
        super.onHostCreate(activity, bundle)
        mainController.onHostCreate(activity, bundle)
    }

    override fun onHostStart(activity: Activity) {
        super.onHostStart(activity)
        mainController.onHostStart(activity)
    }

    override fun onHostPause(activity: Activity) {
        super.onHostPause(activity)
        mainController.onHostPause(activity)
    }

    override fun onHostResume(activity: Activity) {
        mainController.onHostResume(activity)
        super.onHostResume(activity)
    }

    override fun onHostStop(activity: Activity) {
        mainController.onHostStop(activity)
        super.onHostStop(activity)
    }

    override fun onHostDestroy(activity: Activity) {
        mainController.onHostDestroy(activity)
        super.onHostDestroy(activity)
    }

    override fun doUpdate(receiver: Any, tag: String) {
        super.doUpdate(receiver, tag)
        mainController.doUpdate(receiver, tag)
    }

}
