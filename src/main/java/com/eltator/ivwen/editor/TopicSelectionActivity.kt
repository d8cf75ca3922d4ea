/*
 * Runs the single-topic selection screen and records which kind of selection it is. onCreate
 * copies the selection and publishing extras from the launching intent into a TopicSelectionModel
 * and calls load. It then picks the event name TopicSelect or TopicSelectChange from the model and
 * stores it in mViewId. setContentView hands the inflated root and a TopicSelectionView to the
 * model's render. Each onResume sends the model's topic growth data, serialized as JSON, to
 * GrowthEventTracker. Transitions and ActivityAgent tracing follow the same pattern as
 * TopicAllSelectionActivity.
 */
package com.eltator.ivwen.editor

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.editor.logic.TopicSelectionModel
import com.eltator.ivwen.editor.ui.TopicSelectionView
import com.eltator.ivwen.foundation.enums.WorksType
import com.umeng.apm.monitor.GrowthEventTracker

class TopicSelectionActivity : AbstractBaseActivity() {
    override fun getContentViewID(): Int {
        return R.layout.editor_activity_topic_selection
    }

    /**
     * Both objects are created with the activity instance, before onCreate fills the model, and
     * the view receives this activity.
     */
    private var mView: TopicSelectionView = TopicSelectionView(this)
    private var mModel: TopicSelectionModel = TopicSelectionModel()
    override fun setContentView(view: View) {
        super.setContentView(view)
        overridePendingTransition(
            R.anim.popwindow_bottom_enter,
            R.anim.popwindow_bottom_silent
        )
        // render requires the content root to be a ViewGroup, because the cast throws for any
        // other View.
        mModel.render(view as ViewGroup, mView, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityAgent.onTrace("com.eltator.ivwen.editor.TopicSelectionActivity", "onCreate", true);
        super.onCreate(savedInstanceState)
        // Absent string extras become empty strings and absent int extras become 0, except
        // topic_replace_from, which defaults to -1.
        val name = this.intent.getStringExtra("selectName") ?: ""
        val id = this.intent.getIntExtra("selectId", 0)
        val privacy = this.intent.getIntExtra("privacy", 0)
        val oldName = this.intent.getStringExtra("oldSelectName") ?: ""
        val oldId = this.intent.getIntExtra("oldSelectId", 0)
        val times = this.intent.getIntExtra("times", 0)
        val isPublish = this.intent.getBooleanExtra("is_publish", false)
        mModel.selectName = name
        mModel.selectId = id
        mModel.oldSelectName = oldName
        mModel.oldSelectId = oldId
        mModel.isPublish = isPublish
        mModel.times = times
        mModel.privacy = privacy
        mModel.articleRcmdState = this.intent.getIntExtra("article_rcmd_state", 0)
        mModel.topicReplaceFrom = this.intent.getIntExtra("topic_replace_from", -1)
        // When mask_id, mainpage or guess_param is present, its value must be a non-null String,
        // because !! throws otherwise. When absent, they default to an empty string, article and
        // an empty string.
        mModel.contributeArticleMaskId = if (this.intent.extras?.containsKey("mask_id") ==
                true
        ) this.intent.getStringExtra("mask_id")!! else ""
        mModel.mainPage = if (this.intent.extras?.containsKey("mainpage") ==
                true
        ) this.intent.getStringExtra("mainpage")!! else "article"
        // This screen reads the guess parameter from the guess_param key, not from guesslist.
        mModel.guessParam = if (this.intent.extras?.containsKey("guess_param") ==
                true
        ) this.intent.getStringExtra("guess_param")!! else ""
        // An absent works_type gives WorksType.Article.value(); a present one is used as stored.
        mModel.worksType = if (this.intent.extras?.containsKey("works_type") ==
                true
        ) this.intent.getIntExtra(
            "works_type",
            WorksType.Article.value()
        ) else WorksType.Article.value()
        // load runs before the event name is chosen, and the condition below reads only fields
        // assigned above.
        mModel.load()

        // Any earlier selection or a preset topic means the page changes an existing topic
        val eventName = if (mModel.times != 0 || mModel.oldSelectId != 0 || (!mModel.oldSelectName.isNullOrBlank() || mModel.selectId > 0) || !mModel.selectName.isNullOrBlank()) {
            "TopicSelectChange"
        } else {
            "TopicSelect"
        }

        // For example, if times, oldSelectId and selectId are 0 and both names are blank, every
        // clause is false and the name is TopicSelect. A selectId of 5 alone makes selectId > 0
        // true and gives TopicSelectChange.
        mViewId = eventName
        ActivityAgent.onTrace("com.eltator.ivwen.editor.TopicSelectionActivity", "onCreate", false);
    }

    override fun onResume() {
        ActivityAgent.onTrace("com.eltator.ivwen.editor.TopicSelectionActivity", "onResume", true);
        super.onResume()
        // This runs on every resume, including returns from other screens, so getTopicGrowthData
        // is serialized with toJSONString and sent each time with the select_talk and show
        // strings.
        GrowthEventTracker.a().a("select_talk", "show", mModel.getTopicGrowthData().toJSONString())
        ActivityAgent.onTrace("com.eltator.ivwen.editor.TopicSelectionActivity", "onResume", false);
    }

    override fun finish() {
        // The closing transition must follow super.finish. It uses popwindow_bottom_silent for the
        // screen beneath and popwindow_bottom_out for this one.
        super.finish()
        overridePendingTransition(
            R.anim.popwindow_bottom_silent,
            R.anim.popwindow_bottom_out
        )
    }

    override fun hideActionBar(): Boolean = true

    override fun onRestart() {
        // Each lifecycle override places super between onTrace calls marked true and false for
        // this class and method.
        ActivityAgent.onTrace("com.eltator.ivwen.editor.TopicSelectionActivity", "onRestart", true);
        super.onRestart()
        ActivityAgent.onTrace("com.eltator.ivwen.editor.TopicSelectionActivity", "onRestart", false);
    }

    override fun onStart() {
        ActivityAgent.onTrace("com.eltator.ivwen.editor.TopicSelectionActivity", "onStart", true);
        super.onStart()
        ActivityAgent.onTrace("com.eltator.ivwen.editor.TopicSelectionActivity", "onStart", false);
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.eltator.ivwen.editor.TopicSelectionActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus)
    }
}
