/*
 * Hosts the screen for inserting a shared audio recording into an article. The layout is rendered
 * through AudioInsertInArticleModel with an AudioInsertInArticleView. Intent extras fill the
 * model's file and duration fields on creation and again on each new intent. A bus event coded
 * 1009 makes the model reload its article list, and a sign-in message makes it run its
 * login-success handling.
 */
package com.eltator.ivwen.editor

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.editor.logic.AudioInsertInArticleModel
import com.eltator.ivwen.editor.ui.AudioInsertInArticleView
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.CodedBusEvent
import com.umeng.apm.monitor.UserSignedInMessage
import com.umeng.apm.monitor.TypeMarker
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@TypeMarker
class AudioInsertInArticleActivity : AbstractBaseActivity() {

    var audioInsertInArticleModel = AudioInsertInArticleModel()

    override fun getContentViewID(): Int {
        return R.layout.editor_activity_audio_insert_in_article
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        val audioInsertInArticleView = AudioInsertInArticleView(this)
        audioInsertInArticleModel.render(view as ViewGroup, audioInsertInArticleView, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes handleIntent read the new extras instead of those from
        // the first launch.
        setIntent(intent)
        handleIntent()
    }

    private fun handleIntent(){
        // A missing key leaves the field empty rather than keeping the previous intent's value.
        audioInsertInArticleModel.fileName = if (intent != null && intent.extras?.containsKey("sharePath") == true) intent.getStringExtra("sharePath") else ""
        val duration = if (intent?.extras?.containsKey("duration") == true) intent.getStringExtra("duration") ?: "" else ""
        // The emptiness check is needed because isDigitsOnly returns true for an empty string. A
        // value like "12345" becomes 12345, while "12.5" or "-3" fails the check and leaves the
        // earlier duration in place.
        if (!TextUtils.isEmpty(duration) && TextUtils.isDigitsOnly(duration)) {
            audioInsertInArticleModel.mediaPlayerDuration = Integer.parseInt(duration)
        }
        audioInsertInArticleModel.sharePath = (if (intent?.extras?.containsKey("fileName") == true) intent.getStringExtra("fileName") ?: "" else "")
        AppLog.d("tag", "AudioInsertInArticleActivity and sharepath is: ${audioInsertInArticleModel.sharePath} duration si: ${audioInsertInArticleModel.mediaPlayerDuration} fileName is: ${audioInsertInArticleModel.fileName}")
    }

    override fun <T> receiveEvent(event: CodedBusEvent<T>) {
        super.receiveEvent(event)
        // Only code 1009 gets extra handling here; every other code gets just the base class
        // handling.
        when (event.a()) {
            1009 -> {
                audioInsertInArticleModel.getAllDisplayArticles()
            }
        }
    }

    /**
     * EventBus delivers this on the main thread, and a null message is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(message: UserSignedInMessage?) {
        if (message != null) {
            audioInsertInArticleModel.loginSuccessListener()
        }
    }

    override fun hideActionBar(): Boolean {
        return true
    }

}
