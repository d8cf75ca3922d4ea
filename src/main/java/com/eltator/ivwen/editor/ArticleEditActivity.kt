/*
 * Runs the article editor screen by handing an injected EditorArticleModel everything it needs. On
 * launch it copies the intent's extras into the model and calls initArticle. It then passes
 * lifecycle calls, activity results, back presses, focus changes, shared audio from new intents
 * and bus events on to the model. Extras may arrive as ints, booleans or strings, so several are
 * read both ways. When a pushed-article launch finishes, it starts the main tab screen.
 */
package com.eltator.ivwen.editor

import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.app.DependencyBinding
import com.eltator.ivwen.app.LifecycleProviders
import com.eltator.ivwen.editor.logic.EditorArticleModel
import com.eltator.ivwen.editor.ui.ArticleEditorView
import com.eltator.ivwen.service.ArticleService
import com.eltator.mpfoundation.net.ErrorToast
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.CodedBusEvent
import com.umeng.apm.monitor.TypeMarker
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.c
import com.umeng.apm.monitor.getIntSafe
import org.greenrobot.eventbus.EventBus

/**
 * Hosts the editor UI; almost all behaviour is delegated to editorArticleModel, with extras
 * parsing and push-launch handling kept here.
 */
@DependencyBinding(scope = EditorScope::class, dependency = EditorDependencyObject::class)
@TypeMarker
class ArticleEditActivity :
    AbstractBaseActivity() {

    /**
     * Nothing in this class assigns this lateinit field directly. Reading it before it is set
     * throws UninitializedPropertyAccessException, so every override below depends on the
     * injection in getContentViewID having happened.
     */
    lateinit var editorArticleModel: EditorArticleModel

    override fun getContentViewID(): Int {
        val p = LifecycleProviders
        // The EditorScope provider may be absent; the safe call then skips injection and leaves
        // editorArticleModel unset.
        val lifecycleScope = p.of(EditorScope::class)
        lifecycleScope?.inject(this)
        return R.layout.editor_activity_article_edit
    }


    override fun setContentView(view: View) {
        super.setContentView(view)
        // Renders the editor into the inflated root, so the root must be a ViewGroup or the cast
        // throws ClassCastException.
        editorArticleModel.render(
            view as ViewGroup,
            ArticleEditorView(this),
            false
        )
    }



    override fun onCreate(savedInstanceState: Bundle?) {

        // The EditorScope is cleared only on a fresh launch. On a recreation with saved state the
        // existing scope is left as it is.
        if (savedInstanceState == null) {
            val p = LifecycleProviders
            val scope = p.of(EditorScope::class)
            scope?.clear()
            LifecycleProviders.of(this)
        }

        super.onCreate(savedInstanceState)

        run {
            // After recreation, if the model reports it was restored, all intent parsing and
            // initArticle are skipped.
            if (savedInstanceState != null) {
                if (editorArticleModel.isRestored()) {
                    return@run
                }
            }
            // The article id may come as an int or a string extra. For a String extra "42",
            // getIntExtra returns the default -1, so the fallback parses it to 42. If parsing
            // fails, the error is reported to CrashReport and artId stays -1.
            var artId = intent.getIntExtra("article_dbid", -1);
            if (artId == -1) {
                val extras = intent.extras
                if (null != extras && extras.containsKey("article_dbid")) {
                    try {
                        val articleDbId =
                            intent.getStringExtra("article_dbid") as String
                        artId = articleDbId.toInt()
                    } catch (e: Exception) {
                        CrashReport.postCatchedException(e)
                    }

                }
            } else {
                artId = intent.getIntExtra("article_dbid", -1)
            }
            val maskId = intent.getStringExtra("mask_id") ?: ""
            val themeId = intent.getIntExtra("theme_id", 0)
            val analyticsMainPage = intent.getStringExtra("analytics_mainpage") ?: ""
            val editType = intent.getIntExtra("article_edit_type", 0)
            val sourceFrom = intent.getStringExtra("sourceFrom") ?: ""
            val needPull = intent.getBooleanExtra("need_pull", false)
            val no_jump_follow = intent.getBooleanExtra("no_jump_follow", false)
            val no_jump_home = intent.getBooleanExtra("no_jump_home", false)
            val sectionIndex = intent.getIntExtra("section_index", 0)
            var audio_localpath = ""
            // The audio path and file name are read only when their keys exist; otherwise they
            // stay empty.
            if (intent != null && intent.extras?.containsKey("insertAudioPath") == true) {
                audio_localpath = intent.getStringExtra("insertAudioPath") as String
            }
            var audio_duration = 0
            // The duration arrives as text, for example "30" becomes 30. It stays 0 when the extra
            // is missing or empty.
            if (!TextUtils.isEmpty(intent.getStringExtra("insertAudioDuration"))) {
                audio_duration =
                    intent.getStringExtra("insertAudioDuration")!!.toInt()
            }

            var audio_filename = ""
            if (intent != null && intent.extras?.containsKey("insertAudioFileName") == true) {
                audio_filename = intent.getStringExtra("insertAudioFileName") as String
            }

            editorArticleModel.setArticleDbId(artId)
            editorArticleModel.setEditType(editType)
            editorArticleModel.setSourceFrom(sourceFrom)
            editorArticleModel.setMaskId(maskId)
            editorArticleModel.setThemeId(themeId)
            editorArticleModel.setAnalyticsMainPage(analyticsMainPage)
            editorArticleModel.setNeedPull(needPull)
            editorArticleModel.setNoJumpFollow(no_jump_follow)
            editorArticleModel.setNoJumpHome(no_jump_home)
            // Unlike the other boolean extras, collection selection defaults to true when the
            // extra is absent.
            editorArticleModel.setEnableCollectionSelect(intent.getBooleanExtra("enable_collection_select", true))
            editorArticleModel.setSectionIndex(sectionIndex)
            editorArticleModel.setCollectionId(intent.getIntSafe("collection_id"))
            editorArticleModel.setCollectionName(intent.getStringExtra("collection_name") ?: "")
            editorArticleModel.setInsertAudioDuration(audio_duration)
            editorArticleModel.setInsertAudioPath(audio_localpath)
            editorArticleModel.setInsertAudioFileName(audio_filename)
            // Called last so the article initialises with all of the values set above.
            editorArticleModel.initArticle()
        }

        val extras = intent.extras
        // The push flag can be a boolean or the string "true". A String extra makes
        // getBooleanExtra return false, so the second branch parses it. Either form records the
        // same tracking event.
        if (extras != null && extras.containsKey("is_article_push")) {
            if (intent.getBooleanExtra("is_article_push", false)) {
                GrowthEventTracker.a().a("draft", "click")
            } else if (intent.getStringExtra("is_article_push")?.toBoolean() ?: false) {
                GrowthEventTracker.a().a("draft", "click")
            }
        }

    }

    override fun onDestroy() {
        run {
            if (!isFinishing) return@run
            val extras = intent.extras
            // This uses the same push-flag test as onCreate. Only when it holds and the activity is
            // finishing is MainTabActivity started by class name; otherwise the block is left early.
            if (extras != null && extras.containsKey("is_article_push")) {
                if (intent.getBooleanExtra("is_article_push", false)) {
                } else if (intent.getStringExtra("is_article_push")?.toBoolean() == true) {
                } else {
                    return@run
                }
                val intent = Intent(this, Class.forName("com.eltator.ivwen.home.MainTabActivity"))
                startActivity(intent)
            }
        }
        // The editor helper is released before super.onDestroy. The shared article id is then
        // reset to -1 afterwards.
        editorArticleModel.getEditorHelper().release()
        super.onDestroy()
        ArticleService.ArticleIdHolder.setArticleId(-1);
    }

    override fun onSaveInstanceState(outState: Bundle?, outPersistentState: PersistableBundle?) {
        super.onSaveInstanceState(outState, outPersistentState)
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        editorArticleModel.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * super is not called, so the model alone decides whether the screen closes.
     */
    override fun onBackPressed() {
        editorArticleModel.onBackPressed()
    }

    override fun onPause() {
        // The "from" value mirrors analytics_mainpage, with empty text when that extra is absent.
        val map = hashMapOf<String, Any>()
        map["from"] = intent.getStringExtra("analytics_mainpage") ?: ""
        addGrowthExtras(map)
        super.onPause()
        // The model is marked as backgrounded and the keyboard is hidden before saveOnPause, and
        // saving runs before stopOnPause.
        editorArticleModel.setForeground(false)
        com.eltator.ivwen.mptools.KeyboardUtils.hideKeyboard(this)
        editorArticleModel.saveOnPause()
        editorArticleModel.stopOnPause()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppLog.c("ArticleEditActivity", "editor: $hasFocus")
        editorArticleModel.onWindowFocusChanged(hasFocus)
    }

    override fun finish() {
        super.finish()
        // 0 means no enter animation for the screen that comes back; only the exit animation
        // plays.
        overridePendingTransition(0, com.eltator.mpfoundation.R.anim.popwindow_bottom_out)
    }

    /**
     * The activity's own intent property is not replaced here. Later reads of intent, such as in
     * onPause and onDestroy, still see the launch extras.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent == null || intent.extras == null) return
        // Only intents carrying a non-empty sharePath add audio; every other case returns without
        // effect.
        if (intent.extras?.containsKey("sharePath") != true) return
        val path = intent.getStringExtra("sharePath")
        if (TextUtils.isEmpty(path)) return
        val duration: String? = if (intent.extras?.containsKey("duration") == true) {
            intent.extras?.getString("duration", "")
        } else {
            ""
        }
        var durationValue = 0
        // Only digit-only durations are parsed: "45" becomes 45, while "4.5" or "" stays 0.
        if (!TextUtils.isEmpty(duration) && TextUtils.isDigitsOnly(duration) && duration != null) {
            durationValue = duration.toInt()
        }
        var fileName = ""
        if (intent.extras?.containsKey("fileName") == true) {
            fileName = intent.extras?.getString("fileName", "") ?: ""
        }
        editorArticleModel.addAudio(path!!, durationValue, fileName)
    }

    override fun <T> receiveEvent(event: CodedBusEvent<T>) {
        super.receiveEvent(event)

        // Only code 1008 is handled. A null payload or one that is not a JSONObject is ignored
        // silently.
        when (event.a()) {
            1008 -> {
                val data = event.b()
                if (data != null) {
                    val obj = data as? JSONObject
                    if (obj != null) {
                        // The toast and the follow-up CodedBusEvent with code 1100 happen only
                        // when addAudio returns true.
                        if (editorArticleModel.addAudio(
                                obj.a("audio_localpath", true),
                                obj.c("audio_duration", true),
                                obj.a("fileName", true)
                        )){
                            ErrorToast.showToastMessage("音频已成功添加到文章")
                            EventBus.getDefault().post(CodedBusEvent(1100, ""))
                        }
                    }
                }
            }

        }
    }

    /**
     * Swipe-to-go-back is enabled and the action bar stays visible for this screen.
     */
    override fun isSwipeBackEnabled() = true

    override fun hideActionBar() = false

}
