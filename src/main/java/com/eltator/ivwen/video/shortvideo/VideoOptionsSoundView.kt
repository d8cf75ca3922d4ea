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
                // The music bar and the hint text are never shown together.
                vMusicSoundValue.visibility = if (getModel().hasMusic()) View.VISIBLE else View.GONE
                vMusicTxt.visibility = if (getModel().hasMusic()) View.GONE else View.VISIBLE
            }
            "VideoOptionsSoundView:event:dismiss" -> {
                // Restores both bars from the model when the panel closes.
                if (getModel().isRawSoundDisabled()) {
                    vRawSoundValue.progress = 0
                } else {
                    vRawSoundValue.progress = getModel().getRawVolume()
                }
                vMusicSoundValue.progress = getModel().getMusicVolume()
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

        // When raw sound is disabled the bar is locked at 0 and the stored raw volume is left
        // alone.
        if (getModel().isRawSoundDisabled()) {
            vRawSoundValue.isEnabled = false
            vRawSoundValue.progress = 0
        } else {
            vRawSoundValue.isEnabled = true
            vRawSoundValue.progress = getModel().getRawVolume()
        }
        resetToLastVolume()
        // The listener is attached only after the initial progress is set, so rendering does not
        // write these values back to the model.
        vRawSoundValue.setOnSeekBarChangeListener(this)

        vMusicSoundValue.visibility = if (getModel().hasMusic()) View.VISIBLE else View.GONE
        vMusicSoundValue.progress = getModel().getMusicVolume()
        vMusicSoundValue.setOnSeekBarChangeListener(this)
        vMusicTxt.visibility = if (getModel().hasMusic()) View.GONE else View.VISIBLE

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
                if (!getModel().isRawSoundDisabled()) {
                    getModel().setRawVolume(vRawSoundValue.progress)
                }
                getModel().setMusicVolume(vMusicSoundValue.progress)
                //统计
                getModel().trackEvent("video_ylfc")
                resetToLastVolume()
            }
            R.id.viv_cancel -> {
                setLastVolume()
            }
        }
        // Runs for both buttons, so every click here closes the panel.
        getModel().setOptionsSoundShow()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    /**
     * fromUser is not checked, so progress set in code, as on dismiss, is also written to the
     * model.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        when(seekBar?.id) {
            R.id.video_options_sound_raw_value -> getModel().setRawVolume(progress)
            R.id.video_options_sound_music_value -> getModel().setMusicVolume(progress)
        }
    }

    /**
     * Tracked once per drag, when the finger lifts, not on every progress step.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        when(seekBar?.id) {
            R.id.video_options_sound_raw_value -> {
                getModel().trackEvent("video_fbwc_ysdj")
            }
            R.id.video_options_sound_music_value -> getModel().trackEvent("video_fbwc_pydj")
        }
    }

    private lateinit var vRawSoundValue: SeekBar
    private lateinit var vMusicSoundValue: SeekBar
    private lateinit var vMusicTxt: TextView
    private lateinit var vIvCancel: View
    private lateinit var vIvConfirm: View
}
