package com.eltator.ivwen.editor.logic

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.enums.Privacy
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle
import com.eltator.ivwen.mpcommon.bean.other.TopicSelectionItemBean
import com.eltator.ivwen.service.ArticleService

/**
 * The publish settings of an article (/edit/publish/setting): the stored article with
 * [articleDbId], its privacy, title, cover and topic as the user sets them, saved as they change,
 * and the checks before it is handed to the publisher.
 *
 * Events: "editor:publish:setting:load" (the article is there), "editor:publish:setting:load:failed",
 * "editor:publish:update:article" (a setting changed), "editor:publish:check:image" (with the
 * reason the article can't be published), "editor:go:on:publish" (publish now) and
 * "load:list:guess:success" (the guessed topics).
 */
class EditorSettingModel : EditorAbstractViewModel() {

    private val articleService = ArticleService()

    var article: MeipianArticle = MeipianArticle()
        private set
    var articleDbId = -1
    var editType = 0
    /** The intent's is_vip_theme; isVipTheme() also counts a member-only template. */
    @get:JvmName("isVipThemeExtra")
    var isVipTheme = false
    var noJumpFollow = false
    var isNoJumpHome = false
    var mainPage = ""
    var enableCollectionSelect = true
    var hasChangeFont = false
    /** Settings of the report events of this screen (works_type, main_page). */
    val extras = JSONObject()
    /** The request code the screens opened from here answer with; a result with it reloads the article. */
    val requestCode = 1101

    private var tempChangeFont: JSONObject? = null
    private var templateConfigVipUse = false
    private var updated = false
    private var titleChanged = false
    private var sameTopic = false
    private var selectedTopicId = 0
    private var selectedTopicName = ""
    private var topicSelectFrom = ""
    private var originalPrivacy = Privacy.PUBLIC.value()
    private val guessTopics = ArrayList<TopicSelectionItemBean>()

    fun setTempChangeFont(font: JSONObject?) {
        tempChangeFont = font
    }

    fun setTemplateConfigVipUse(value: Boolean) {
        templateConfigVipUse = value
    }

    /** The article helper of the settings card (titles, text, payment, keyword checks, VIP options). */
    fun getArticleHelper(): ArticleService = articleService

    /** Where the settings are stored. */
    fun getArticleStore(): ArticleService = articleService

    fun getArticleEditType(): Int = editType

    fun isVipTheme(): Boolean = isVipTheme || templateConfigVipUse

    /** The article uses a font or a layout other than the default one. */
    fun isAdvancedTypesetting(): Boolean = hasChangeFont || ArticleService.usesAdvancedLayout(article)

    /** The article was already published and is being edited again. */
    fun isEditExisting(): Boolean = editType != 0 || ArticleService.isPublished(article)

    fun isFromMine(): Boolean = mainPage.startsWith("mine")

    fun isUpdated(): Boolean = updated

    fun getCreateEntry(): String = if (TextUtils.isEmpty(mainPage)) "article" else mainPage

    /** The parameters of this screen's reports: the article's ids and source, and where it was opened from. */
    fun getTrackParams(): JSONObject {
        val params = JSON.parseObject(articleService.getArticleTag(article))
        params["main_page"] = mainPage
        params.putAll(extras)
        return params
    }

    /** (Re)reads the stored article. */
    fun refreshData() {
        val stored = ArticleService.findArticleById(articleDbId)
        if (stored == null) {
            a("editor:publish:setting:load:failed")
            return
        }
        article = stored
        originalPrivacy = stored.privacy
        if (stored.privacy == 0) stored.privacy = Privacy.PUBLIC.value()
        a("editor:publish:setting:load")
    }

    /** A new cover was picked on the cover screens. */
    fun applyCover(coverUrl: String?, coverId: String?) {
        if (TextUtils.isEmpty(coverUrl)) return
        article.cover_img_url = coverUrl
        article.coverImgIsSelcetByUser = 1
        saveSetting()
    }

    fun setPrivacy(privacy: Int) {
        article.privacy = privacy
        saveSetting()
    }

    /** The privacy was changed from one that other readers reached through exposure. */
    fun isExposureExchanged(): Boolean = article.has_exposure != 0 && originalPrivacy == Privacy.PUBLIC.value()

    /** The article was given to a circle: its privacy can't be narrowed without leaving it. */
    fun isContributedToCircle(): Boolean = article.contribution != 0

    fun setTitleChanged(value: Boolean) {
        titleChanged = value
    }

    fun isTitleChanged(): Boolean = titleChanged

    /** Stores the settings as they are now, and tells the card. */
    fun saveSetting() {
        articleService.saveArticle(article, true)
        updated = true
        a("editor:publish:update:article")
    }

    /** Stores the article; [markEdited] marks it as an edited draft, [notify] tells the card. */
    @JvmOverloads
    fun save(markEdited: Boolean, notify: Boolean = false) {
        articleService.saveArticle(article, markEdited)
        updated = true
        if (notify) a("editor:publish:update:article")
    }

    /**
     * Whether the article can be published: it needs a title or some content, and its local
     * images must still be there. The reason is raised as "editor:publish:check:image" otherwise.
     */
    fun checkArticle(target: MeipianArticle?): Boolean {
        if (target == null) return false
        if (target.sections.isEmpty() && TextUtils.isEmpty(target.title?.trim())) {
            a("editor:publish:check:image", "文章内容不能为空")
            return false
        }
        for (i in target.sections.indices) {
            val path = ArticleService.getSectionImagePath(target, i)
            if (!TextUtils.isEmpty(path) && !path.startsWith("http") && !java.io.File(path.removePrefix("file://")).exists()) {
                a("editor:publish:check:image", "文章图片丢失，请重新添加")
                return false
            }
        }
        return true
    }

    /**
     * Publishes without the members' features the user gave up: the members' music, title,
     * custom template and font are taken out of the article first.
     */
    fun publishWithoutVip() {
        if (ArticleService.usesVipMusic(article)) {
            article.music_id = ""
            article.music_name = ""
            article.music_url = ""
            article.is_vip_music = 0
        }
        if (ArticleService.usesVipTitle(article)) {
            article.rich_text_title = ""
            article.title_style = ""
        }
        if (ArticleService.usesCustomTemplate(article)) {
            article.user_template_id = 0
            article.user_template = ""
        }
        if (ArticleService.usesVipFont(article)) article.font = 0
        isVipTheme = false
        templateConfigVipUse = false
        hasChangeFont = false
        articleService.saveArticle(article, true)
        a("editor:go:on:publish")
    }

    // ---- topics ----

    /** Topics can be joined while the article is public. */
    fun isTopicEnabled(): Boolean = article.privacy == Privacy.PUBLIC.value()

    fun setSelectedTopicId(id: Int) {
        selectedTopicId = id
    }

    fun getSelectedTopicId(): Int = selectedTopicId

    fun setSelectedTopicName(name: String?) {
        selectedTopicName = name ?: ""
    }

    fun getSelectedTopicName(): String = selectedTopicName

    fun setSameTopic(value: Boolean) {
        sameTopic = value
    }

    fun setTopicSelectFrom(from: String?) {
        topicSelectFrom = from ?: ""
    }

    fun getTopicSelectFrom(): String = topicSelectFrom

    fun getGuessTopics(): List<TopicSelectionItemBean> = guessTopics

    /** The topics offered for the article: the one it was given before, when it is not joined now. */
    fun loadGuessTopics() {
        guessTopics.clear()
        if (!TextUtils.isEmpty(article.collection)) {
            val bean = try {
                JSON.parseObject(article.collection, TopicSelectionItemBean::class.java)
            } catch (e: Exception) {
                null
            }
            if (bean != null && bean.id > 0) guessTopics.add(bean)
        }
        a("load:list:guess:success")
    }
}
