/*
 * Hosts the article title editor by pairing an EditorArticleTitleView with an
 * EditorArticleTitleModel and forwarding host events to the view. The model gets its title, style,
 * rich title and length limit from intent extras, with any saved rich content replacing the
 * intent's rich title, before initData runs. Lifecycle callbacks, back presses and touches go to
 * the view, and destruction clears redownload state unless the model reports it was saved.
 */
package com.eltator.ivwen.editor

import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.editor.logic.EditorArticleTitleModel
import com.eltator.ivwen.editor.logic.RedownloadState
import com.eltator.ivwen.editor.ui.EditorArticleTitleView

class ArticleTitleActivity : AbstractBaseActivity() {
    /**
     * Assigned only in setContentView, so every lifecycle method below that uses it must run after
     * the layout is set.
     */
    lateinit var articleTitleView: EditorArticleTitleView
    var model = EditorArticleTitleModel()

    override fun getContentViewID(): Int {
        return R.layout.editor_activity_article_title
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        articleTitleView = EditorArticleTitleView(this)
        // The model's reference to the view comes from this binding.
        model.bindView(view as ViewGroup, articleTitleView, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model.title = intent.getStringExtra("title") ?: ""
        model.titleStyle = intent.getStringExtra("title_style") ?: ""
        model.richTitle = intent.getStringExtra("rich_title") ?: ""
        if (savedInstanceState != null) {
            // content saved before recreation replaces the rich title from the intent
            val autoSaveContent = savedInstanceState.getString("autoSaveContent") ?: ""
            if (!TextUtils.isEmpty(autoSaveContent)) {
                model.richTitle = (autoSaveContent)
            }
        }
        // The limit may arrive as a string extra, for example "80" giving 80, or as an int extra,
        // and falls back to 50 when neither is present.
        val limit = if (!TextUtils.isEmpty(intent.getStringExtra("limit"))){
            intent.getStringExtra("limit")!!.toInt()
        } else{
            intent.getIntExtra("limit", 50)
        }

        this.model.limit = (limit)
        // Runs last, so it sees every field set above.
        model.initData()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        articleTitleView.onHostSaveInstanceState(this, outState)
    }

    override fun onResume() {
        super.onResume()
        articleTitleView.onHostResume(this)
    }

    override fun onPause() {
        super.onPause()
        articleTitleView.onHostPause(this)
    }

    override fun onBackPressed() {
        // Super is not called, so the view decides whether the screen closes.
        articleTitleView.onHostBackPressed()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The view sees each touch first; its result is ignored and normal dispatch still follows.
        articleTitleView.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onDestroy() {
        super.onDestroy()
        articleTitleView.onHostDestroy(this)
        if (!model.isSaved) RedownloadState.clearRedownload()
    }

    override fun hideActionBar(): Boolean {
        return true
    }

    override fun isSwipeBackEnabled(): Boolean {
        return false
    }
}
