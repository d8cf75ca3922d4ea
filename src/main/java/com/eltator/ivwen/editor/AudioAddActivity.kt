package com.eltator.ivwen.editor

import android.os.Bundle
import com.eltator.ivwen.app.AbstractBaseActivity

/**
 * Adding an audio from the phone (/edit/insertaudio, opened by MPRoute.audioRecordAddUpload): the phone's recordings
 * and music (PhoneMicLibFragment); the one picked goes back through MPRoute's callback 1020.
 */
class AudioAddActivity : AbstractBaseActivity() {

    override fun getContentViewID(): Int = R.layout.editor_activity_audio_add

    override fun hideActionBar(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.audio_add_container, PhoneMicLibFragment.newInstance()).commitNow()
        }
    }
}
