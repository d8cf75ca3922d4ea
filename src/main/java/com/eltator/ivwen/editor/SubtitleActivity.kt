/*
 * Hosts the subtitle editing screen, with a SubtitleModel holding the state and driving a
 * SubtitleView. setContentView binds the model to the inflated layout. onCreate copies the
 * subtitle style, text, alignment, colour, font size, source type, request code and route callback
 * from the intent into the model, then calls initView. Later lifecycle and key events are
 * forwarded to the model or handled locally.
 */
package com.eltator.ivwen.editor

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.editor.logic.SubtitleModel
import com.eltator.ivwen.editor.ui.SubtitleView
import com.eltator.ivwen.router.MPRoute

class SubtitleActivity : AbstractBaseActivity() {

    /**
     * This single model instance is shared by the binding, the intent setup and the window-focus
     * forwarding.
     */
    private val model = SubtitleModel()

    override fun getContentViewID(): Int {
        return R.layout.editor_activity_subtitle
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        // The root view must be a ViewGroup, since it is cast before being bound with a new
        // SubtitleView and false.
        model.bindView(
            view as ViewGroup,
            SubtitleView(this),
            false
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val subtitleStyleId = intent.getStringExtra("subtitle_style_id")
        val text = intent.getStringExtra("text")
        val subtitleAlign = intent.getStringExtra("subtitle_align")
        val subtitleColor = intent.getStringExtra("subtitle_color")
        val subtitleFontSize = intent.getStringExtra("subtitle_font_size")
        val articleSourceType = intent.getStringExtra("articleSourceType")
        // The caller must use this exact key spelling. A missing value gives 0.
        val requestCode = intent.getIntExtra("resquest_code", 0)
        // The route callback registered under the request code is handed to the model along with
        // the code.
        val handler = MPRoute.get().getCallBack(requestCode)

        // A missing or empty style id gives 0, and "12" gives 12. A non-numeric value makes toInt
        // throw.
        val id = if (TextUtils.isEmpty(subtitleStyleId)) {
            0
        } else {
            subtitleStyleId!!.toInt()
        }
        model.subtitleStyleId = id
        // Each string extra overrides the model only when non-empty, so absent extras leave the
        // model's own defaults in place.
        if (!TextUtils.isEmpty(text)) {
            model.text = text!!
        }
        if (!TextUtils.isEmpty(subtitleAlign)) {
            model.subtitleAlign = subtitleAlign!!
        }
        if (!TextUtils.isEmpty(subtitleColor)) {
            model.subtitleColor = subtitleColor!!
        }
        if (!TextUtils.isEmpty(subtitleFontSize)) {
            model.subtitleFontSize = subtitleFontSize!!
        }
        if (!TextUtils.isEmpty(articleSourceType)) {
            model.articleSourceType = articleSourceType!!
        }
        model.requestCode = requestCode
        model.routeHandler = handler

        // initView runs last, after every field from the intent has been set.
        model.initView()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        model.setWindowFocus(hasFocus)
    }

    override fun onPause() {
        // The keyboard is hidden before the activity's normal pause handling runs.
        hideKeyboard()
        super.onPause()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // An Enter key-down is consumed here and never reaches the default key handling.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event != null && event.action == KeyEvent.ACTION_DOWN) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun hideActionBar(): Boolean {
        return true
    }
}
