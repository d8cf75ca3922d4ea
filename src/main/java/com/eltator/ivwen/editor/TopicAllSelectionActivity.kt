/*
 * Runs the topic list screen that takes its launch context from the intent. onCreate copies the
 * selection, publishing and topic-replacement extras from the launching intent into a
 * TopicAllSelectionModel, then calls load. setContentView passes the inflated root and a
 * TopicAllSelectionView to the model's render. The model is the state both paths share, and load
 * runs only after every field has been copied into it. The opening animation is set in
 * setContentView and the closing one in finish, and the lifecycle callbacks are wrapped in
 * ActivityAgent trace calls.
 */
package com.eltator.ivwen.editor

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.editor.logic.TopicAllSelectionModel
import com.eltator.ivwen.editor.ui.TopicAllSelectionView
import com.eltator.ivwen.foundation.enums.WorksType

class TopicAllSelectionActivity : AbstractBaseActivity() {
    override fun getContentViewID(): Int {
        return R.layout.editor_activity_topic_all_selection
    }

    /**
     * The view and model are built when the activity object is constructed, before onCreate, so
     * both already exist for any later setContentView or onCreate call.
     */
    private var mView: TopicAllSelectionView = TopicAllSelectionView(this)
    private var mModel: TopicAllSelectionModel = TopicAllSelectionModel()
    override fun setContentView(view: View) {
        super.setContentView(view)
        // The opening transition pairs popwindow_bottom_enter for this screen with
        // popwindow_bottom_silent for the screen beneath it.
        overridePendingTransition(
            R.anim.popwindow_bottom_enter,
            R.anim.popwindow_bottom_silent
        )
        // The cast requires the root passed here to be a ViewGroup; any other View type throws
        // ClassCastException.
        mModel.render(view as ViewGroup, mView, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityAgent.onTrace("com.eltator.ivwen.editor.TopicAllSelectionActivity", "onCreate", true);
        super.onCreate(savedInstanceState)
        // A missing string extra becomes an empty string and a missing int becomes 0, so the model
        // never receives null names.
        val name = this.intent.getStringExtra("selectName") ?: ""
        val id = this.intent.getIntExtra("selectId", 0)
        val oldName = this.intent.getStringExtra("oldSelectName") ?: ""
        val oldId = this.intent.getIntExtra("oldSelectId", 0)
        val times = this.intent.getIntExtra("times", 0)
        val isPublish = this.intent.getBooleanExtra("is_publish", false)
        val privacy = this.intent.getIntExtra("privacy", 0)
        mModel.articleRcmdState = this.intent.getIntExtra("article_rcmd_state", 0)
        // The default of -1 marks an unset topic_replace_from, apart from the 0 default used by
        // the other int extras.
        mModel.topicReplaceFrom = this.intent.getIntExtra("topic_replace_from", -1)
        // The key is checked first so an absent extra falls back to 选择话题; when the key is present,
        // its value must be a non-null String, because !! throws on null.
        mModel.topicReplaceFromSelectOrChange = if (this.intent.extras?.containsKey("topic_replace_from_select_or_change") ==
                true
        ) this.intent.getStringExtra("topic_replace_from_select_or_change")!! else "选择话题"

        mModel.contributeArticleMaskId = if (this.intent.extras?.containsKey("mask_id") ==
                true
        ) this.intent.getStringExtra("mask_id")!! else ""

        mModel.selectName = name
        mModel.selectId = id
        mModel.oldSelectName = oldName
        mModel.oldSelectId = oldId
        mModel.isPublish = isPublish
        mModel.times = times
        mModel.privacy = privacy
        // The same containsKey pattern gives mainpage a default of article, and this screen reads
        // its guess parameter from the guesslist key.
        mModel.mainPage = if (this.intent.extras?.containsKey("mainpage") ==
                true
        ) this.intent.getStringExtra("mainpage")!! else "article"
        mModel.guessParam = if (this.intent.extras?.containsKey("guesslist") ==
            true
        ) this.intent.getStringExtra("guesslist")!! else ""
        // This yields WorksType.Article.value() whenever works_type is absent; otherwise the
        // stored int is used unchanged.
        mModel.worksType = if (this.intent.extras?.containsKey("works_type") ==
                true
        ) this.intent.getIntExtra(
            "works_type",
            WorksType.Article.value()
        ) else WorksType.Article.value()
        // This is called after every model field has been assigned, so load sees the full launch
        // context.
        mModel.load()
        ActivityAgent.onTrace("com.eltator.ivwen.editor.TopicAllSelectionActivity", "onCreate", false);
    }

    override fun finish() {
        super.finish()
        // The closing transition is set right after super.finish, which is where
        // overridePendingTransition takes effect. It pairs popwindow_bottom_silent for the screen
        // beneath with popwindow_bottom_out for this one.
        overridePendingTransition(
            R.anim.popwindow_bottom_silent,
            R.anim.popwindow_bottom_out
        )
    }

    override fun hideActionBar(): Boolean = true

    override fun onRestart() {
        // Each lifecycle override places its super call between an onTrace call with true and a
        // second call with false, both tagged with this class name and the method name.
        ActivityAgent.onTrace("com.eltator.ivwen.editor.TopicAllSelectionActivity", "onRestart", true);
        super.onRestart()
        ActivityAgent.onTrace("com.eltator.ivwen.editor.TopicAllSelectionActivity", "onRestart", false);
    }

    override fun onResume() {
        ActivityAgent.onTrace("com.eltator.ivwen.editor.TopicAllSelectionActivity", "onResume", true);
        super.onResume()
        ActivityAgent.onTrace("com.eltator.ivwen.editor.TopicAllSelectionActivity", "onResume", false);
    }

    override fun onStart() {
        ActivityAgent.onTrace("com.eltator.ivwen.editor.TopicAllSelectionActivity", "onStart", true);
        super.onStart()
        ActivityAgent.onTrace("com.eltator.ivwen.editor.TopicAllSelectionActivity", "onStart", false);
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.eltator.ivwen.editor.TopicAllSelectionActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus)
    }
}
