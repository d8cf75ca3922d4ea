/*
 * Hosts the audio-recording editor screen and forwards lifecycle, back-key, share and
 * activity-result events to an EditorAudioRecordModel that renders into an EditorAudioRecordView.
 * onCreate reads the main_page extra into the model and registers two broadcast receivers, one for
 * phone calls and one for headset plugging, and onDestroy unregisters both. Any call or headset
 * broadcast pauses the model with true, while an ordinary onPause passes false. Shared content
 * such as a sharePath is handled only when a new intent reaches an already running instance.
 */
package com.eltator.ivwen.editor

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window

import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.editor.logic.EditorAudioRecordModel
import com.eltator.ivwen.editor.ui.EditorAudioRecordView
import com.eltator.ivwen.service.PhoneCallReceiver
import com.umeng.apm.monitor.AppLog

class AudioRecordActivity : AbstractBaseActivity() {

    lateinit var viewController: EditorAudioRecordView
    var phoneCallReceiver: PhoneCallReceiver? = null
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(i_context: Context?, i_intent: Intent?) {
            // Equivalent to intent non-null and carrying a state extra; a headset broadcast
            // without that extra is ignored.
            if (!(i_intent == null || !i_intent.hasExtra("state"))) {
                editorAudioRecordModel.onActivityPause(true)
            }
        }
    }

    override fun hideActionBar()=true

    var editorAudioRecordModel: EditorAudioRecordModel = EditorAudioRecordModel()

    override fun getContentViewID() = R.layout.editor_activity_audio_record

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing main_page extra becomes an empty string, so the model never holds null here.
        editorAudioRecordModel.mainPage = intent.getStringExtra("main_page") ?: ""
        registerPhoneCallReceiver(true)
        registerHeadsetPlugReceiver(true)
    }

    override fun setContentView(i_contentView: View) {
        val window: Window? = this.getWindow()
        // 128 = FLAG_KEEP_SCREEN_ON
        window?.addFlags(128)

        super.setContentView(i_contentView)
        // viewController is assigned here and is lateinit, so onActivityResult must not run before
        // the content view is set.
        viewController = EditorAudioRecordView(this)
        editorAudioRecordModel.render(i_contentView as ViewGroup, viewController, false)
    }

    /**
     * 系统返回键
     */
    override fun onBackPressed() {
        // super is not called, so the default back behaviour does not run here and the model
        // handles the key.
        editorAudioRecordModel.onActivityBackPressed()
    }


    override fun onPause() {
        editorAudioRecordModel.onActivityPause(false)
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        registerPhoneCallReceiver(false)
        registerHeadsetPlugReceiver(false)
    }

    /**
     * 注册或解注册来电广播
     */
    private fun registerPhoneCallReceiver(i_isRegister: Boolean) {
        try {
            if (i_isRegister) {
                // The null check keeps a second register call from creating and registering
                // another receiver.
                if (phoneCallReceiver == null) {
                    phoneCallReceiver = PhoneCallReceiver()
                    phoneCallReceiver?.setOnOnPhoneCallListener(object :
                        PhoneCallReceiver.OnPhoneCallListener {
                        override fun callListener(isIncoming: Boolean) {
                            editorAudioRecordModel.onActivityPause(true)
                        }
                    })
                    val filter = IntentFilter()
                    filter.addAction("android.intent.action.NEW_OUTGOING_CALL")
                    filter.addAction("android.intent.action.PHONE_STATE")
                    this.registerReceiver(phoneCallReceiver, filter)
                }
            } else {
                // The field is not cleared after unregistering, so it stays non-null once set.
                phoneCallReceiver?.let {
                    this.unregisterReceiver(phoneCallReceiver)
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // This is the only caller of handlerIntent, so the intent that first starts the activity
        // is not parsed for share data.
        handlerIntent(intent)
    }

    private fun handlerIntent(intent: Intent?) {
        if (intent == null) {
            return
        }

        if (intent.extras == null) {
            return
        }

        val stringExtra: String? = intent.getStringExtra("sharePath")
        AppLog.d("tag", "handlerIntent and sharePath si: " + stringExtra)
        // An absent or empty sharePath ends handling before duration and fileName are read.
        if (stringExtra.isNullOrEmpty()) {
            return
        }

        // Duration stays an empty string when the extra is absent, and fileName likewise stays
        // empty.
        var duration: String? = ""
        if (intent?.extras?.containsKey("duration") == true) {
            duration = intent.extras?.getString("duration", "")
        }
        var fileName = ""
        if (intent?.extras?.containsKey("fileName") == true) {
            fileName = intent.extras?.getString("fileName", "") ?: ""
        }
        // The earlier isNullOrEmpty return guarantees stringExtra is non-null at this point.
        this.editorAudioRecordModel.handleShareContent(stringExtra!!, duration, fileName)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are passed to the view only when data is non-null; cancelled results without
        // data are dropped.
        data?.let {
            viewController.onHostActivityResult(this, requestCode, resultCode, data)
        }
    }

    private fun registerHeadsetPlugReceiver(i_isRegister: Boolean) {
        if (i_isRegister) {
            val intentFilter: IntentFilter =
                IntentFilter("android.intent.action.HEADSET_PLUG")
            this.registerReceiver(this.receiver, intentFilter)
        } else {
            this.unregisterReceiver(this.receiver)
        }
    }
}
