/*
 * Shows a sound panel with two seek bars, one for raw sound volume and one for music volume, both
 * bound to a VideoModel. onComponentRender inflates the layout, caches the views and seeds them
 * from the model. Dragging a bar writes the volume to the model at once, and Confirm writes it
 * again and tracks an event. Model events switch the music controls or put the bars back to the
 * model's values. Render must run before onComponentUpdate, since the view fields are lateinit.
 */
package com.eltator.ivwen.video.shortvideo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.eltator.ivwen.video.R
import com.eltator.ivwen.video.ui.AbstractView

class VideoOptionsSoundView(activity: FragmentActivity) : AbstractView<VideoModel>(activity), View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)

        when(propertyName) {
            "VideoModel:event:onClearMusic",
            "VideoModel:event:onSetMusic" -> {
                // The music bar and the hint text always have opposite visibility, so exactly one
                // of them shows.
                vMusicSoundValue.visibility = if (model.hasMusic()) View.VISIBLE else View.GONE
                vMusicTxt.visibility = if (model.hasMusic()) View.GONE else View.VISIBLE
            }
            "VideoOptionsSoundView:event:dismiss" -> {
                // Setting progress here fires onProgressChanged, which ignores fromUser, so these
                // values are also written back to the model.
                if (model.isRawSoundDisabled()) {
                    vRawSoundValue.progress = 0
                } else {
                    vRawSoundValue.progress = model.getRawVolume()
                }
                vMusicSoundValue.progress = model.getMusicVolume()
            }
        }
    }

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        val ret = inflater.inflate(R.layout.video_ui_options_sound, container, false)!!

        vRawSoundValue = ret.findViewById(R.id.video_options_sound_raw_value)
        vMusicSoundValue = ret.findViewById(R.id.video_options_sound_music_value)
        vMusicTxt = ret.findViewById(R.id.video_options_sound_music_txt)
        vIvCancel = ret.findViewById(R.id.viv_cancel)
        vIvConfirm = ret.findViewById(R.id.viv_confirm)

        // A disabled raw track shows 0, and the bar is locked so it can't be dragged.
        if (model.isRawSoundDisabled()) {
            vRawSoundValue.isEnabled = false
            vRawSoundValue.progress = 0
        } else {
            vRawSoundValue.isEnabled = true
            vRawSoundValue.progress = model.getRawVolume()
        }
        resetToLastVolume()
        // The listener is attached only after the initial progress is set, so seeding the bar does
        // not call setRawVolume.
        vRawSoundValue.setOnSeekBarChangeListener(this)

        vMusicSoundValue.visibility = if (model.hasMusic()) View.VISIBLE else View.GONE
        vMusicSoundValue.progress = model.getMusicVolume()
        vMusicSoundValue.setOnSeekBarChangeListener(this)
        vMusicTxt.visibility = if (model.hasMusic()) View.GONE else View.VISIBLE

        vIvCancel.setOnClickListener(this)
        vIvConfirm.setOnClickListener(this)
        return ret
    }

    fun resetToLastVolume() {
    }

    fun setLastVolume() {
    }

    override fun onClick(view: View?) {
        when(view?.id) {
            R.id.viv_confirm -> {
                //保存生效
                if (!model.isRawSoundDisabled()) {
                    model.setRawVolume(vRawSoundValue.progress)
                }
                model.setMusicVolume(vMusicSoundValue.progress)
                //统计
                model.trackEvent("video_ylfc")
                resetToLastVolume()
            }
            R.id.viv_cancel -> {
                setLastVolume()
            }
        }
        // This runs for any click, so both Confirm and Cancel end here.
        model.setOptionsSoundShow()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    /**
     * Every change, whether from a drag or from code, goes straight to the model, so playback
     * follows the drag live.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        when(seekBar?.id) {
            R.id.video_options_sound_raw_value -> model.setRawVolume(progress)
            R.id.video_options_sound_music_value -> model.setMusicVolume(progress)
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // Tracking runs only on release, so one drag sends one event instead of one per step.
        when(seekBar?.id) {
            R.id.video_options_sound_raw_value -> {
                model.trackEvent("video_fbwc_ysdj")
            }
            R.id.video_options_sound_music_value -> model.trackEvent("video_fbwc_pydj")
        }
    }

    /**
     * These fields are set in onComponentRender, and reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var vRawSoundValue: SeekBar
    private lateinit var vMusicSoundValue: SeekBar
    private lateinit var vMusicTxt: TextView
    private lateinit var vIvCancel: View
    private lateinit var vIvConfirm: View
}
