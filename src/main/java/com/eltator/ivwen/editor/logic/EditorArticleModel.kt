package com.eltator.ivwen.editor.logic

import android.content.Intent
import android.media.MediaPlayer
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle
import com.eltator.ivwen.mpcommon.bean.other.MySection
import com.eltator.ivwen.notification.LocalNotificationService
import com.eltator.ivwen.service.ArticleService
import com.umeng.apm.monitor.ArticleWorksApi
import com.umeng.apm.monitor.AppPropertyChangeHub
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The article editor's model, shared by the editor and the preview (one per editor scope): the
 * article being edited (a local row; a new one is created when the editor opens without one), its
 * sections as the editor list shows them, the editing state (focus, drag, guides, pending audio)
 * and the actions of the editor's buttons.
 *
 * The view hears it through events named "editor:article:...": load (success:local,
 * success:server, failed:stateN, loading), data:notify (all rows, one position, a removed row),
 * done:preview, back:draft (with the draft flag), publish:loading/progress/success/failed (the
 * cloud sync of an edited published article), delete:success/failed and the reprint-link ones.
 */
open class EditorArticleModel(val articleApi: ArticleWorksApi, val notificationService: LocalNotificationService) : EditorAbstractViewModel() {

    val articleService = ArticleService()
    val repository = Repository()

    /** The article being edited; a blank one until [initArticle] or [loadArticle] ran. */
    @get:JvmName("articleValue")
    var article: MeipianArticle = MeipianArticle()
        private set

    /** The article as it was when the editor opened it, to tell whether it changed. */
    var tempArticle: MeipianArticle? = null
        private set

    var articleDbId: Int = -1
        private set
    private var editType = 0
    private var sourceFrom = ""
    private var maskId = ""
    private var themeId = 0
    var mainPage = ""
        private set
    private var needPull = false
    private var noJumpFollow = false
    private var noJumpHome = false
    private var enableCollectionSelect = true
    var currentSectionIndex = 0
        private set
    private var collectionId = 0
    private var collectionName = ""

    /** Audio handed to the editor when it opened, added once the article is loaded. */
    var pendingAudioUrl = ""
        private set
    var pendingAudioPos = 0
        private set
    var pendingAudioDuration = 0
        private set
    private var pendingAudioFileName = ""

    private var articleLoaded = false
    private var restored = false
    private var foreground = true
    private var draftSaved = false
    private var needSave = false
    private var dragging = false
    private var titleFocused = false
    private var scrollActive = false
    private var guide1Active = false
    private var guide2Active = false
    private var showOnLoad = false
    private var imageLimitTipShown = true
    var atBottom = false
        private set
    private var firstVisibleItem = 0
    private var hasChangeFont = false
    private var tempChangeFont: JSONObject? = null
    private val reprintLinks = ArrayList<String>()
    private var syncDisposable: Disposable? = null
    private var reprintDisposable: Disposable? = null

    /** The title field of the editor list's first row, created by the view. */
    var titleEditText: EditText? = null
    /** The read-only title shown instead of the field when the article has a rich title. */
    var titleTextView: TextView? = null
    /** The text field that has the focus, if any. */
    var focusedEditText: EditText? = null
    var itemTouchHelper: ItemTouchHelper? = null

    private val editorHelper = EditorHelper()
    private val analyticsHelper = AnalyticsHelper()
    private val contrastModel = ContrastModel()

    /** Where the editor was opened from, for the reports ("article" from the main screen's menu). */
    val createEntry: String
        get() = if (TextUtils.isEmpty(mainPage)) "article" else mainPage

    // ---- the launch arguments ----

    fun setArticleDbId(id: Int) {
        articleDbId = id
    }

    fun setEditType(type: Int) {
        editType = type
    }

    fun getArticleEditType(): Int = editType

    fun setSourceFrom(from: String) {
        sourceFrom = from
    }

    fun setMaskId(id: String) {
        maskId = id
    }

    fun setThemeId(id: Int) {
        themeId = id
    }

    fun setAnalyticsMainPage(page: String) {
        mainPage = page
    }

    fun setNeedPull(pull: Boolean) {
        needPull = pull
    }

    fun setNoJumpFollow(value: Boolean) {
        noJumpFollow = value
    }

    fun isNoJumpFollow(): Boolean = noJumpFollow

    fun setNoJumpHome(value: Boolean) {
        noJumpHome = value
    }

    fun isNoJumpHome(): Boolean = noJumpHome

    fun setEnableCollectionSelect(value: Boolean) {
        enableCollectionSelect = value
    }

    fun isEnableCollectionSelect(): Boolean = enableCollectionSelect

    fun setSectionIndex(index: Int) {
        currentSectionIndex = index
    }

    fun getSectionIndex(): Int = currentSectionIndex

    fun setCollectionId(id: Int) {
        collectionId = id
    }

    fun setCollectionName(name: String) {
        collectionName = name
    }

    fun setInsertAudioDuration(duration: Int) {
        pendingAudioDuration = duration
    }

    fun setInsertAudioPath(path: String) {
        pendingAudioUrl = path
        // Audio shared into the editor goes after the sections the article already has.
        if (!TextUtils.isEmpty(path)) pendingAudioPos = Int.MAX_VALUE
    }

    fun setInsertAudioFileName(name: String) {
        pendingAudioFileName = name
    }

    // ---- loading ----

    fun getArticle(): MeipianArticle = article

    fun getData(): MeipianArticle = article

    fun isArticleLoaded(): Boolean = articleLoaded

    fun isRestored(): Boolean = restored && articleLoaded

    /**
     * Opens the article: the stored one with [articleDbId]; else the one with [maskId], from the
     * local rows or the server ("article/info"); else a new draft. A draft can't be opened while
     * it is being published.
     */
    fun initArticle() {
        if (articleDbId > 0) {
            val stored = ArticleService.findArticleById(articleDbId)
            if (stored == null) {
                a("editor:article:load:failed:state1")
                return
            }
            if (stored.state == STATE_PUBLISHING) {
                a("editor:article:load:failed:publishing")
                return
            }
            onArticleLoaded(stored, "editor:article:load:success:local")
            return
        }
        if (!TextUtils.isEmpty(maskId)) {
            val stored = ArticleService.findArticle(maskId)
            if (stored != null && !needPull) {
                onArticleLoaded(stored, "editor:article:load:success:local")
                return
            }
            pullArticle(maskId)
            return
        }
        val created = articleService.createArticle(0, "", themeId, sourceFrom)
        if (created.id <= 0) {
            a("editor:article:load:failed:state1")
            return
        }
        created.mainPage = mainPage
        onArticleLoaded(created, "editor:article:load:success:local")
    }

    /** Loads the stored article with [articleDbId] without telling the views (the preview opening alone). */
    fun loadArticle() {
        ArticleService.findArticleById(articleDbId)?.let { setLoaded(it) }
    }

    /** Takes [updated] as the article being edited (its settings were changed elsewhere). */
    fun updateArticle(updated: MeipianArticle?) {
        if (updated == null) return
        if (updated.sections.isEmpty() && !TextUtils.isEmpty(updated.content)) {
            updated.sections = ArticleService.parseSections(updated.content)
        }
        article = updated
        articleDbId = updated.id
    }

    /** Reads the article again from its row. */
    fun refreshArticle() {
        ArticleService.findArticleById(article.id)?.let { updateArticle(it) }
        a("editor:article:data:notify")
    }

    /** The row id changed (the draft was copied to another account's database). */
    fun onDbChanged() {
        articleDbId = article.id
        ArticleService.setCurrentArticleId(article.id)
    }

    private fun pullArticle(mask: String) {
        a("editor:article:load:loading", "正在加载…")
        val params = JSONObject()
        params["mask_id"] = mask
        disposables.add(articleApi.i(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ answer ->
                if (answer.getIntValue("code") != 1000) {
                    a("editor:article:load:failed:state3")
                    return@subscribe
                }
                val pulled = ArticleService.findArticle(mask) ?: articleService.createArticle(0, "", 0, sourceFrom)
                articleService.fillArticleInfo(pulled, answer)
                pulled.server_id = mask
                pulled.isNewArticle = false
                articleService.saveArticle(pulled)
                onArticleLoaded(pulled, "editor:article:load:success:server")
            }, {
                a("editor:article:load:failed:state3")
            }))
    }

    private fun onArticleLoaded(loaded: MeipianArticle, event: String) {
        setLoaded(loaded)
        a(event)
    }

    private fun setLoaded(loaded: MeipianArticle) {
        if (loaded.sections.isEmpty() && !TextUtils.isEmpty(loaded.content)) {
            loaded.sections = ArticleService.parseSections(loaded.content)
        }
        article = loaded
        articleDbId = loaded.id
        tempArticle = copyOf(loaded)
        articleLoaded = true
        ArticleService.setCurrentArticleId(loaded.id)
        ArticleService.ArticleIdHolder.setArticleId(loaded.id)
    }

    // ---- state the views set ----

    fun setForeground(value: Boolean) {
        foreground = value
    }

    fun setDraftSaved(value: Boolean) {
        draftSaved = value
    }

    fun setNeedSave(value: Boolean) {
        needSave = value
    }

    fun setDragging(value: Boolean) {
        dragging = value
    }

    fun setTitleFocused(value: Boolean) {
        titleFocused = value
    }

    fun setScrollActive(value: Boolean) {
        scrollActive = value
    }

    fun setGuide1Active(value: Boolean) {
        guide1Active = value
    }

    fun setGuide2Active(value: Boolean) {
        guide2Active = value
    }

    fun setAtBottom(value: Boolean) {
        atBottom = value
    }

    fun setFirstVisibleItem(position: Int) {
        firstVisibleItem = position
    }

    fun setShowOnLoad(value: Boolean) {
        showOnLoad = value
    }

    fun shouldShowPopup(): Boolean = showOnLoad

    fun isInputFocused(): Boolean = titleFocused || focusedEditText?.hasFocus() == true

    fun isKeyboardShown(): Boolean = titleFocused

    fun isPopupLocked(): Boolean = dragging || guide1Active || guide2Active

    /** The insert buttons are hidden while a row is dragged. */
    fun isInsertHidden(): Boolean = dragging

    fun getEditText(): EditText? = focusedEditText ?: titleEditText

    fun requestEditorFocus() {
        titleEditText?.requestFocus()
    }

    fun shouldShowImageLimitTip(): Boolean = imageLimitTipShown

    fun setImageLimitTipShown(value: Boolean) {
        imageLimitTipShown = value
    }

    fun setHasChangeFont(value: Boolean) {
        hasChangeFont = value
    }

    fun getHasChangeFont(): Boolean = hasChangeFont

    fun setTempChangeFont(font: JSONObject?) {
        tempChangeFont = font
    }

    fun getTempChangeFont(): JSONObject? = tempChangeFont

    /** The article's theme [theme] is a members' one (its stored template settings say is_vip). */
    fun isVipTheme(theme: Int): Boolean {
        if (theme <= 0 || theme != article.theme || TextUtils.isEmpty(article.template_config)) return false
        return try {
            JSON.parseObject(article.template_config).getBooleanValue("is_vip")
        } catch (e: Exception) {
            false
        }
    }

    fun sectionCount(): Int = article.sections.size

    fun getDraftId(): String = article.id.toString()

    /** The key the text editor reports this article under: its source type. */
    fun sourceKey(): String = articleService.getArticleSourceType(article)

    fun getReprintLinks(): List<String> = reprintLinks

    fun getEditorHelper(): EditorHelper = editorHelper

    fun getAnalyticsHelper(): AnalyticsHelper = analyticsHelper

    fun getContrastModel(): ContrastModel = contrastModel

    // ---- editing ----

    /** An insert is about to change the sections: the current section follows the insert button. */
    fun beginInsert() {
        needSave = true
    }

    fun startDrag(holder: RecyclerView.ViewHolder) {
        itemTouchHelper?.startDrag(holder)
    }

    /** The sections changed: the article is marked for saving and stored. */
    fun notifyArticleChanged() {
        markEdited(true)
        saveArticle()
    }

    fun onArticleChanged() {
        notifyArticleChanged()
    }

    fun refreshSections() {
        a("editor:article:data:notify")
    }

    fun notifyItemRemoved(position: Int) {
        a("editor:article:data:notify:removed", position)
    }

    fun markEdited(edited: Boolean) {
        needSave = edited
        if (edited) article.edit_mark = 1
    }

    fun saveArticle() {
        articleService.saveArticle(article, needSave)
        needSave = false
    }

    /** Whether the title or the sections differ from the article as it was opened. */
    fun hasChanged(): Boolean {
        val before = tempArticle ?: return false
        return !TextUtils.equals(before.title ?: "", article.title ?: "")
                || !TextUtils.equals(before.rich_text_title ?: "", article.rich_text_title ?: "")
                || !TextUtils.equals(ArticleService.sectionsToJson(before), ArticleService.sectionsToJson(article))
    }

    /** Adds an audio section (a recording or a picked file); [position] -1 puts it after the current section. */
    fun addAudio(result: JSONObject, position: Int) {
        val section = ArticleService.parseSection(result) ?: return
        section.type = ArticleService.TYPE_AUDIO
        val at = if (position < 0) currentSectionIndex else position
        ArticleService.insertSection(article, section, at)
        notifyArticleChanged()
    }

    /** Adds shared audio (its local file) after the current section; false when there is no file. */
    fun addAudio(path: String, duration: Int, fileName: String): Boolean {
        if (TextUtils.isEmpty(path)) return false
        val section = MySection()
        section.type = ArticleService.TYPE_AUDIO
        section.audio_localpath = path
        section.audio_duration = duration.toLong()
        section.fileName = fileName
        section.audio_source = 4
        ArticleService.insertSection(article, section, currentSectionIndex)
        notifyArticleChanged()
        a("editor:article:data:notify")
        return true
    }

    /** Adds the audio the editor was opened with at [position] (past the end: at the end). */
    fun addAudioToArticle(path: String, position: Int, duration: Int): Boolean {
        if (TextUtils.isEmpty(path)) return false
        val section = MySection()
        section.type = ArticleService.TYPE_AUDIO
        section.audio_localpath = path
        section.audio_duration = duration.toLong()
        section.fileName = pendingAudioFileName
        section.audio_source = 4
        ArticleService.insertSection(article, section, position)
        pendingAudioUrl = ""
        pendingAudioPos = 0
        notifyArticleChanged()
        return true
    }

    /** After an audio section was added: the list is shown again, scrolled to the end. */
    fun refreshAfterAudio() {
        a("editor:article:data:notify")
        a("editor:article:scroll:bottom")
    }

    fun insertAudio(position: Int) {
        a("editor:article:audio:permission:request", position)
    }

    // ---- the editor's buttons ----

    /**
     * The right button: an edited published article ([editType] 2, "完成") is sent to the server
     * at once; otherwise the article is stored and the preview opens.
     */
    fun onRightAction() {
        titleEditText?.text?.toString()?.let { article.title = it }
        saveArticle()
        if (editType == 2 && ArticleService.isPublished(article)) {
            syncToCloud()
            return
        }
        a("editor:article:done:preview")
    }

    /** The user confirmed a publish warning: the preview opens. */
    fun confirmPublishCheck() {
        a("editor:article:done:preview")
    }

    fun onPreviewClosed() {
        articleService.saveArticle(article)
        a("editor:article:data:notify")
    }

    /**
     * Back: an article with nothing in it is dropped; an unchanged one closes; a changed one asks
     * (save as draft, delete, discard).
     */
    fun onBackPressed() {
        titleEditText?.text?.toString()?.let { article.title = it }
        if (isEmpty(article) && !ArticleService.isPublished(article)) {
            ArticleService.findArticleById(article.id)?.let { articleService.removeArticle(it, null) }
            a("editor:article:back:draft:delete")
            return
        }
        if (!hasChanged() && !article.isNewArticle) {
            a("editor:article:back:draft:not")
            return
        }
        a("editor:article:data:notify:confirm")
    }

    /** Leaves the editor keeping the draft (a local reminder of it is queued). */
    fun finishEdit() {
        saveArticle()
        val reminder = JSONObject()
        reminder["key"] = draftKey()
        reminder["dbid"] = article.id
        reminder["title"] = article.title ?: ""
        notificationService.enqueueNotification(reminder)
        a("editor:article:back:draft", draftSaved)
        // the Me tab's works list (MineArticleModel) hears it app-wide and counts the drafts again
        AppPropertyChangeHub.a("editor:article:back:draft", draftSaved)
    }

    /** Leaves the editor dropping this session's changes (a new article is dropped entirely). */
    fun discardEdit() {
        if (article.isNewArticle && !ArticleService.isPublished(article)) {
            articleService.removeArticle(article, null)
            a("editor:article:back:draft:delete")
            return
        }
        repository.undoChanges(article, false)
        a("editor:article:back:draft:not")
    }

    fun deleteArticle() {
        articleService.removeArticle(article, object : ArticleService.ArticleOperationCallback {
            override fun onProcessing() {
                a("editor:article:load:loading", "正在删除…")
            }

            override fun onSuccess() {
                notificationService.clearNotification(draftKey())
                a("editor:article:delete:success")
            }

            override fun onFailed(code: Int) {
                a("editor:article:delete:failed")
            }
        })
    }

    /** Sends the edited published article to the server ("article/update"). */
    private fun syncToCloud() {
        a("editor:article:publish:loading")
        val params = JSONObject()
        params["mask_id"] = article.server_id
        params["title"] = articleService.getDefaultTitle(article)
        params["content"] = articleService.getContent(article)
        params["abstract"] = articleService.getAbstract(article)
        syncDisposable = articleApi.e(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ answer ->
                val code = answer.getIntValue("code")
                if (code == 1000) {
                    article.edit_mark = 0
                    articleService.saveArticle(article)
                    tempArticle = copyOf(article)
                    a("editor:article:publish:success")
                } else {
                    a("editor:article:publish:failed", code)
                }
            }, {
                a("editor:article:publish:failed", 9004)
            })
        syncDisposable?.let { disposables.add(it) }
    }

    fun cancelCloudSync() {
        syncDisposable?.dispose()
        syncDisposable = null
    }

    // ---- reprinting an outside article ----

    /** A link found on the clipboard: remembered, and offered for reprinting. */
    fun parseReprintLink(link: String) {
        if (!reprintLinks.contains(link)) reprintLinks.add(link)
        a("editor:article:parse:reprintlink:done", link)
    }

    /** Asks the server for the article at [link] ("article/reprint") and adds its sections. */
    fun applyReprintLink(link: String?) {
        if (TextUtils.isEmpty(link)) {
            a("editor:article:parse:reprintlink:hidedialog")
            return
        }
        if (!reprintLinks.contains(link!!)) reprintLinks.add(link)
        val params = JSONObject()
        params["link"] = link
        reprintDisposable = articleApi.b(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ answer ->
                a("editor:article:parse:reprintlink:hidedialog")
                if (answer.getIntValue("code") != 1000) return@subscribe
                val data = answer.getJSONObject("data") ?: answer
                if (TextUtils.isEmpty(article.title)) article.title = data.getString("title") ?: ""
                val content = data.get("content")
                val sections = when (content) {
                    is JSONArray -> ArticleService.parseSections(content.toJSONString())
                    is String -> ArticleService.parseSections(content)
                    else -> emptyList<MySection>()
                }
                for (section in sections) ArticleService.insertSection(article, section, -1)
                notifyArticleChanged()
                a("editor:article:data:notify")
            }, {
                a("editor:article:parse:reprintlink:hidedialog")
            })
        reprintDisposable?.let { disposables.add(it) }
    }

    fun onParseLinkCancelled() {
        reprintDisposable?.dispose()
        reprintDisposable = null
    }

    // ---- the host's lifecycle ----

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    fun saveOnPause() {
        if (!articleLoaded) return
        titleEditText?.text?.toString()?.let { article.title = it }
        articleService.saveArticle(article, needSave)
        ArticleService.setTempArticleJson(JSON.toJSONString(articleService.buildArticleJson(article, article.text_pos)))
    }

    fun stopOnPause() {
        editorHelper.release()
    }

    fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus && showOnLoad) a("editor:article:check:bottom")
    }

    private fun draftKey(): String = "article_draft_" + article.id

    private fun isEmpty(value: MeipianArticle): Boolean =
        TextUtils.isEmpty(value.title?.trim()) && TextUtils.isEmpty(value.rich_text_title) && value.sections.isEmpty()

    private fun copyOf(source: MeipianArticle): MeipianArticle {
        val copy = JSON.parseObject(JSON.toJSONString(source), MeipianArticle::class.java)
        copy.sections = ArticleService.parseSections(ArticleService.sectionsToJson(source))
        return copy
    }

    /** What the editor's back sheet and title page do to the stored article. */
    inner class Repository {
        /** A stored draft (not new, not on the server) can be deleted from the back sheet. */
        fun isDeletable(target: MeipianArticle): Boolean = !target.isNewArticle && !ArticleService.isPublished(target)

        /** Stores the draft; true when it was stored before (the changes were saved), false for a new one. */
        fun saveDraft(target: MeipianArticle): Boolean {
            titleEditText?.text?.toString()?.let { target.title = it }
            val existed = !target.isNewArticle
            articleService.saveArticle(target, true)
            return existed
        }

        /** Puts back the title and sections the article had when it was opened; [save] stores that. */
        fun undoChanges(target: MeipianArticle, save: Boolean) {
            val before = tempArticle ?: return
            target.title = before.title
            target.rich_text_title = before.rich_text_title
            target.title_style = before.title_style
            target.sections = ArticleService.parseSections(ArticleService.sectionsToJson(before))
            if (save || !target.isNewArticle) articleService.saveArticle(target)
            a("editor:article:data:notify")
        }

        /** The report code of the writing-help button: the article's source type. */
        fun courseCode(target: MeipianArticle): String = articleService.getArticleTag(target)

        fun updateTitle(target: MeipianArticle, title: String, titleStyle: String, richTitle: String) {
            target.title = title
            target.title_style = titleStyle
            target.rich_text_title = richTitle
            articleService.saveArticle(target, true)
        }
    }

    /** Plays the audio sections in the editor; released when the editor pauses or closes. */
    inner class EditorHelper {
        private var player: MediaPlayer? = null

        fun play(path: String) {
            release()
            val created = MediaPlayer()
            try {
                created.setDataSource(path)
                created.setOnCompletionListener { release() }
                created.prepare()
                created.start()
            } catch (e: Exception) {
                created.release()
                return
            }
            player = created
        }

        fun release() {
            player?.let {
                try {
                    it.stop()
                } catch (e: IllegalStateException) {
                }
                it.release()
            }
            player = null
        }
    }

    /** The parameters of the editor's click reports. */
    inner class AnalyticsHelper {
        fun buildEventParams(sectionIndex: Int): String {
            val params = JSON.parseObject(articleService.getArticleTag(article))
            params["section_index"] = sectionIndex
            params["from"] = createEntry
            return params.toJSONString()
        }
    }

    /** Compares the article with the one opened, before it is published. */
    inner class ContrastModel {
        var changed = false
            private set

        fun compare(): Boolean {
            changed = hasChanged()
            return changed
        }
    }

    companion object {
        /** The article's state while it is being published. */
        const val STATE_PUBLISHING = 1
    }
}
