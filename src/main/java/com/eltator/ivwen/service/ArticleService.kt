package com.eltator.ivwen.service

import android.text.Html
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.enums.Privacy
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle
import com.eltator.ivwen.mpcommon.bean.db.TrialPricing
import com.eltator.ivwen.mpcommon.bean.other.MySection
import com.eltator.ivwen.mpcommon.bean.other.VoteInfo
import com.umeng.apm.monitor.ArticleDao
import com.umeng.apm.monitor.MmkvUtils
import com.umeng.apm.monitor.UserPrefs
import com.umeng.apm.monitor.ConfigStore
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale

/**
 * The user's articles as the app keeps them: the local rows (ArticleDao) and the content of one
 * article, a list of sections stored as a JSON array in its content field.
 *
 * A section has a [MySection.type]: [TYPE_TEXT] (a paragraph, HTML), [TYPE_IMAGE] (an image with
 * its caption in text), [TYPE_VIDEO] (a local or a network video), [TYPE_SUBTITLE], [TYPE_VOTE],
 * [TYPE_LOCATION], [TYPE_CLOSING] (the closing section, kept apart as lastSections) and
 * [TYPE_AUDIO]; -1 marks a section to be dropped.
 *
 * The editing state that outlives one screen sits in the companion: the id of the article being
 * edited ([getCurrentArticleId]), the JSON of its unsaved copy ([getArticleJson]) and the last
 * edited article.
 */
open class ArticleService {

    /** Called while an article is removed: first [onProcessing], then one of the two results. */
    interface ArticleOperationCallback {
        fun onProcessing()

        fun onSuccess()

        fun onFailed(code: Int)
    }

    private val dao: ArticleDao by lazy { ArticleDao() }

    // ---- rows ----

    /**
     * A new local article (a draft): [type] 0 an article, [title] and [themeId] as given, the
     * creation time as create_date, stored at once so it has its id.
     */
    fun createArticle(type: Int, title: String, themeId: Int, from: String): MeipianArticle {
        val article = MeipianArticle()
        article.type = type
        article.title = title
        article.theme = themeId
        article.from = from
        article.create_date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date())
        article.updated_at = System.currentTimeMillis() / 1000
        article.content = "[]"
        article.state = 0
        article.edit_mark = 1
        article.server_id = ""
        article.local_id = System.currentTimeMillis().toString()
        article.isNewArticle = true
        dao.insert(article)
        return article
    }

    /**
     * Writes the article's sections into its content and stores the row (inserted when it has no
     * id yet). [markEdited] also marks it as an edited draft.
     */
    @JvmOverloads
    fun saveArticle(article: MeipianArticle, markEdited: Boolean = false): Boolean {
        article.content = sectionsToJson(article)
        article.vote = buildVote(article.voteInfo)?.toJSONString() ?: if (voteCount(article) == 0) "" else article.vote
        article.updated_at = System.currentTimeMillis() / 1000
        if (markEdited) article.edit_mark = 1
        if (article.id <= 0 || findArticleById(article.id) == null) {
            return dao.insert(article) > 0
        }
        return dao.update(article)
    }

    fun updateArticle(article: MeipianArticle): Boolean = saveArticle(article)

    /** Stores the article's settings cache only (setting_cache, the rest as it is). */
    fun updateSettingCache(article: MeipianArticle): Boolean = dao.update(article)

    fun updateCoverCache(article: MeipianArticle): Boolean = dao.update(article)

    /** Adds [section] (a section as JSON) at [position] and stores the article. */
    fun saveArticleContent(article: MeipianArticle, section: JSONObject, position: Int): Boolean {
        insertSection(article, parseSection(section), position)
        return saveArticle(article, true)
    }

    /**
     * Deletes the local row; [callback] hears the start, then success (or failure with code -1
     * when the row can't be found).
     */
    fun removeArticle(article: MeipianArticle, callback: ArticleOperationCallback?) {
        callback?.onProcessing()
        val stored = findArticleById(article.id) ?: if (!TextUtils.isEmpty(article.server_id)) dao.findByServerId(article.server_id) else null
        if (stored == null) {
            callback?.onFailed(-1)
            return
        }
        dao.deleteOne(stored)
        callback?.onSuccess()
    }

    // ---- title and text ----

    /** How many articles are kept on this device (drafts and local copies). */
    fun getArticleCount(): Int = dao.getAll().size

    /** The user's local drafts. */
    fun getArticleList(): List<MeipianArticle> = dao.findLocalDrafts()

    fun getDefaultTitle(): String = DEFAULT_TITLE

    /** The title to send: the article's own one, or [DEFAULT_TITLE] when it has none. */
    fun getDefaultTitle(article: MeipianArticle): String =
        if (TextUtils.isEmpty(article.title?.trim())) DEFAULT_TITLE else article.title

    /** A title as a list shows it: its plain text, or [DEFAULT_TITLE] when it has none. */
    fun formatTitle(title: String?): String = if (TextUtils.isEmpty(title?.trim())) DEFAULT_TITLE else stripTags(title!!).trim()

    fun isDefaultTitle(title: String?): Boolean = TextUtils.equals(title?.trim(), DEFAULT_TITLE)

    /** Nothing written yet: no title of its own and no section with text, a picture or a video. */
    fun isArticleEmpty(article: MeipianArticle): Boolean =
        (TextUtils.isEmpty(article.title?.trim()) || isDefaultTitle(article.title)) &&
            (article.sections ?: emptyList<MySection>()).none { !TextUtils.isEmpty(it.text) || !TextUtils.isEmpty(getImagePath(it)) || it.type == TYPE_VIDEO }

    /** A stored article (it has its local id). */
    fun isValidArticle(article: MeipianArticle): Boolean = article.id > 0

    /** The plain title (the rich title without its tags when the article has one). */
    fun getTitle(article: MeipianArticle): String {
        if (!TextUtils.isEmpty(article.rich_text_title)) return stripTags(article.rich_text_title).trim()
        return article.title ?: ""
    }

    /** The text of all the article's sections without tags; with [withTitle], the title first. */
    fun getPlainText(article: MeipianArticle, withTitle: Boolean): String {
        val builder = StringBuilder()
        if (withTitle) builder.append(getTitle(article))
        for (section in article.sections) {
            if (builder.isNotEmpty()) builder.append('\n')
            builder.append(stripTags(section.text ?: ""))
        }
        return builder.toString().trim()
    }

    /** The first 100 characters of the article's text: the summary sent with it. */
    fun getAbstract(article: MeipianArticle): String {
        val text = getPlainText(article, false).replace('\n', ' ')
        return if (text.length > 100) text.substring(0, 100) else text
    }

    /** "title · first words", for lists of drafts. */
    fun buildArticleSummary(article: MeipianArticle): String {
        val title = getTitle(article)
        val text = getAbstract(article)
        return if (TextUtils.isEmpty(text)) title else "$title $text".trim()
    }

    /** The content as the server takes it: the sections as a JSON array text. */
    fun getContent(article: MeipianArticle): String = sectionsToJson(article)

    // ---- counts and tags ----

    fun imageCount(article: MeipianArticle): Int = article.sections.count { it.type == TYPE_IMAGE && !TextUtils.isEmpty(getImagePath(it)) }

    fun getImageCount(article: MeipianArticle): Int = imageCount(article)

    /** Images kept at their original size (is_origin). */
    fun getHdImageCount(article: MeipianArticle): Int = article.sections.count { it.type == TYPE_IMAGE && it.is_origin == 1 }

    fun getHdVideoCount(article: MeipianArticle): Int = article.sections.count { it.type == TYPE_VIDEO && it.is_origin == 1 }

    fun localVideoCount(article: MeipianArticle): Int = article.sections.count { it.type == TYPE_VIDEO && TextUtils.isEmpty(it.video_id) }

    fun networkVideoCount(article: MeipianArticle): Int = article.sections.count { it.type == TYPE_VIDEO && !TextUtils.isEmpty(it.video_id) }

    fun textCount(article: MeipianArticle): Int = article.sections.count { it.type == TYPE_TEXT }

    fun titleCount(article: MeipianArticle): Int = article.sections.count { it.type == TYPE_SUBTITLE }

    fun voteCount(article: MeipianArticle): Int = article.sections.count { it.type == TYPE_VOTE }

    fun locationCount(article: MeipianArticle): Int = article.sections.count { it.type == TYPE_LOCATION }

    /**
     * Where the article comes from, for the growth reports: "new" for an article not yet on the
     * server, "draft" for a local edit of a published one, "server" otherwise.
     */
    fun getArticleSourceType(article: MeipianArticle?): String {
        if (article == null) return "new"
        if (TextUtils.isEmpty(article.server_id)) return "new"
        return if (article.edit_mark == 1) "draft" else "server"
    }

    /** The article's ids and source type as a JSON text: the growthData of the editor's reports. */
    fun getArticleTag(article: MeipianArticle?): String {
        val tag = JSONObject()
        tag["article_id"] = article?.server_id ?: ""
        tag["draft_id"] = article?.id ?: 0
        tag["article_source_type"] = getArticleSourceType(article)
        return tag.toJSONString()
    }

    fun getArticleParams(article: MeipianArticle?): String = getArticleTag(article)

    // ---- editing the sections ----

    /** A new text section at [position] (after the section before it; -1: at the end). */
    fun insertText(article: MeipianArticle, content: String, bold: Boolean, italic: Boolean, underline: Boolean,
                   fontSize: Int, color: String, align: String, position: Int): MySection {
        val section = MySection()
        section.type = TYPE_TEXT
        section.text = content
        section.bold = if (bold) 1 else 0
        section.italic = if (italic) 1 else 0
        section.underline = if (underline) 1 else 0
        section.font_size = fontSize
        section.color = color
        section.align = align
        insertSection(article, section, position)
        return section
    }

    /** Replaces the text and style of the text section at [position]. */
    fun updateText(article: MeipianArticle, content: String, fontSize: Int, spacing: Int, align: String, bold: Boolean,
                   italic: Boolean, color: String, position: Int) {
        val section = sectionAt(article, position) ?: return
        section.text = content
        section.font_size = fontSize
        section.spacing = spacing
        section.align = align
        section.bold = if (bold) 1 else 0
        section.italic = if (italic) 1 else 0
        section.color = color
    }

    fun paragraphFontSize(article: MeipianArticle, position: Int): Int = sectionAt(article, position)?.font_size ?: 0

    fun paragraphSpacing(article: MeipianArticle, position: Int): Int = sectionAt(article, position)?.spacing ?: 0

    fun paragraphAlign(article: MeipianArticle, position: Int): String = sectionAt(article, position)?.align ?: ""

    fun paragraphBold(article: MeipianArticle, position: Int): Boolean = sectionAt(article, position)?.bold == 1

    fun paragraphItalic(article: MeipianArticle, position: Int): Boolean = sectionAt(article, position)?.italic == 1

    fun paragraphColor(article: MeipianArticle, position: Int): String = sectionAt(article, position)?.color ?: ""

    /** Image sections for the picked images ({path, width, height, is_origin} each) from [position] on. */
    fun insertImages(article: MeipianArticle, images: JSONArray, position: Int) {
        var at = position
        for (i in 0 until images.size) {
            val image = images.getJSONObject(i) ?: continue
            insertImageSection(article, image, at)
            if (at >= 0) at++
        }
    }

    /** One image section from {path (or url), width, height, is_origin, splicing_template_id}. */
    fun insertImageSection(article: MeipianArticle, image: JSONObject, position: Int): MySection {
        val section = MySection()
        section.type = TYPE_IMAGE
        val path = image.getString("path") ?: image.getString("url") ?: ""
        if (path.startsWith("http")) section.img_url = path else section.img_localpath = path
        section.img_width = image.getIntValue("width")
        section.img_height = image.getIntValue("height")
        section.is_origin = image.getIntValue("is_origin")
        section.splicing_template_id = image.getIntValue("splicing_template_id")
        insertSection(article, section, position)
        return section
    }

    /** A network video section (a video id on the video site and its cover). */
    fun insertNetworkVideo(article: MeipianArticle, videoId: String?, thumbPath: String?, position: Int): MySection {
        val section = MySection()
        section.type = TYPE_VIDEO
        section.video_id = videoId ?: ""
        section.video_cover = thumbPath ?: ""
        insertSection(article, section, position)
        return section
    }

    /** A local video section: its file, cover, length (ms), size and whether it is kept as it is. */
    fun insertLocalVideo(article: MeipianArticle, path: String?, thumbPath: String?, during: Long, position: Int,
                         isOrigin: Boolean, width: Int, height: Int): MySection {
        val section = MySection()
        section.type = TYPE_VIDEO
        section.video_localpath = path ?: ""
        section.video_cover = thumbPath ?: ""
        section.video_length = during
        section.is_origin = if (isOrigin) 1 else 0
        section.img_width = width
        section.img_height = height
        insertSection(article, section, position)
        return section
    }

    /** A subtitle section from the subtitle editor's result {text, subtitle_align, subtitle_color, ...}. */
    fun insertSubtitle(article: MeipianArticle, subtitle: JSONObject, position: Int): MySection {
        val section = MySection()
        section.type = TYPE_SUBTITLE
        section.text = subtitle.getString("text") ?: ""
        section.align = subtitle.getString("subtitle_align") ?: ""
        section.color = subtitle.getString("subtitle_color") ?: ""
        section.font_size = subtitle.getIntValue("subtitle_font_size")
        section.subtitle_style_id = subtitle.getIntValue("subtitle_style_id")
        insertSection(article, section, position)
        return section
    }

    /** A location section (the picked place as JSON). */
    fun insertLocation(article: MeipianArticle, location: JSONObject, position: Int): MySection {
        val section = MySection()
        section.type = TYPE_LOCATION
        section.location = location.toJSONString()
        section.text = location.getString("title") ?: location.getString("name") ?: ""
        insertSection(article, section, position)
        return section
    }

    fun insertVote(article: MeipianArticle, position: Int, voteInfo: VoteInfo): MySection {
        val section = MySection()
        section.type = TYPE_VOTE
        section.vote = voteInfo
        article.voteInfo = voteInfo
        insertSection(article, section, position)
        return section
    }

    fun updateVote(article: MeipianArticle, position: Int, voteInfo: VoteInfo) {
        val section = sectionAt(article, position) ?: return
        section.vote = voteInfo
        article.voteInfo = voteInfo
    }

    /** Removes the section at [position] of [sections]; false when there is none there. */
    fun deleteSection(article: MeipianArticle, sections: MutableList<MySection>, position: Int): Boolean {
        if (position < 0 || position >= sections.size) return false
        val removed = sections.removeAt(position)
        if (removed.type == TYPE_VOTE && sections.none { it.type == TYPE_VOTE }) article.voteInfo = null
        return true
    }

    /** Stores the custom template the user made for this article. */
    fun saveUserTemplate(article: MeipianArticle, userTemplate: JSONObject?) {
        article.user_template = userTemplate?.toJSONString() ?: ""
        saveArticle(article)
    }

    // ---- media of the sections ----

    fun getImageUrl(article: MeipianArticle, index: Int): String = sectionAt(article, index)?.img_url ?: ""

    fun getVideoPath(article: MeipianArticle, index: Int): String {
        val section = sectionAt(article, index) ?: return ""
        if (section.type != TYPE_VIDEO) return ""
        return if (!TextUtils.isEmpty(section.video_localpath)) section.video_localpath else section.video_url ?: ""
    }

    fun getVideoCoverPath(article: MeipianArticle, index: Int): String = sectionAt(article, index)?.video_cover ?: ""

    fun getVideoLength(article: MeipianArticle, index: Int): Long = sectionAt(article, index)?.video_length ?: 0

    fun getAudioPath(article: MeipianArticle, index: Int): String = sectionAt(article, index)?.audio_localpath ?: ""

    fun getAudioUrl(article: MeipianArticle, index: Int): String = sectionAt(article, index)?.audio_url ?: ""

    fun getAudioMd5(article: MeipianArticle, index: Int): String = sectionAt(article, index)?.audio_md5 ?: ""

    fun getAudioName(article: MeipianArticle, index: Int): String {
        val section = sectionAt(article, index) ?: return ""
        if (!TextUtils.isEmpty(section.fileName)) return section.fileName
        return File(section.audio_localpath ?: "").name
    }

    // ---- votes ----

    /** The vote as the editor hands it over: {desc, type, expire_time, vote_id, options: [{key: text}]}. */
    fun toJson(voteInfo: VoteInfo): JSONObject = buildVote(voteInfo) ?: JSONObject()

    fun buildVote(voteInfo: VoteInfo?): JSONObject? {
        if (voteInfo == null) return null
        val vote = JSONObject(true)
        vote["desc"] = voteInfo.desc
        vote["type"] = voteInfo.type
        vote["expire_time"] = voteInfo.expire_time
        vote["vote_id"] = voteInfo.vote_id
        val options = JSONArray()
        for ((key, text) in voteInfo.options) {
            options.add(JSONObject().also { it[key] = text })
        }
        vote["options"] = options
        return vote
    }

    /** The vote from the vote editor's JSON, or null when it has no question or options. */
    fun parseVoteInfo(json: String?): VoteInfo? {
        if (TextUtils.isEmpty(json)) return null
        return try {
            val obj = JSON.parseObject(json)
            val voteInfo = VoteInfo()
            voteInfo.desc = obj.getString("desc") ?: ""
            voteInfo.type = obj.getIntValue("type")
            voteInfo.expire_time = obj.getLongValue("expire_time")
            voteInfo.vote_id = obj.getIntValue("vote_id")
            val options = LinkedHashMap<String, String>()
            val array = obj.getJSONArray("options") ?: JSONArray()
            for (i in 0 until array.size) {
                val option = array.get(i)
                if (option is JSONObject) {
                    for ((key, value) in option) options[key] = value?.toString() ?: ""
                } else if (option != null) {
                    options[(options.size + 1).toString()] = option.toString()
                }
            }
            voteInfo.options = options
            if (TextUtils.isEmpty(voteInfo.desc) && options.isEmpty()) null else voteInfo
        } catch (e: Exception) {
            null
        }
    }

    // ---- publish settings and checks ----

    /** The article was given a topic (its collection names one). */
    fun hasJoinedTopic(article: MeipianArticle?): Boolean {
        val collection = article?.collection
        if (TextUtils.isEmpty(collection)) return false
        return try {
            JSON.parseObject(collection).getIntValue("id") > 0
        } catch (e: Exception) {
            false
        }
    }

    /** The rich title as styled text, or the plain title. */
    fun getRichTitle(article: MeipianArticle): CharSequence =
        if (!TextUtils.isEmpty(article.rich_text_title)) Html.fromHtml(article.rich_text_title) else article.title ?: ""

    /** Stores the article's payment (paid reading) settings. */
    fun updatePayment(article: MeipianArticle): Boolean = dao.update(article)

    fun getContentText(article: MeipianArticle, withTitle: Boolean): String = getPlainText(article, withTitle)

    /**
     * The keyword groups articles are checked against before publishing, from the server's
     * config item ARTICLE_FILTER_KEYWORDS: [{"type": ..., "words": [...]}]; null when there are none.
     */
    fun getKeywordGroups(): JSONArray? {
        val text = ConfigStore.a().o("ARTICLE_FILTER_KEYWORDS")
        if (TextUtils.isEmpty(text)) return null
        return try {
            JSON.parseArray(text)
        } catch (e: Exception) {
            null
        }
    }

    fun getFilterKeywords(): JSONArray? = getKeywordGroups()

    /** The type of the first keyword group one of whose words [content] contains, or null. */
    fun matchKeywords(content: String?, groups: JSONArray?): String? {
        if (TextUtils.isEmpty(content) || groups == null) return null
        for (i in 0 until groups.size) {
            val group = groups.getJSONObject(i) ?: continue
            val words = group.getJSONArray("words") ?: continue
            for (j in 0 until words.size) {
                val word = words.getString(j)
                if (!TextUtils.isEmpty(word) && content!!.contains(word)) return group.getString("type") ?: word
            }
        }
        return null
    }

    /**
     * The members' features the article uses, for the prompt before it is published:
     * {"title": ..., "vip_options": [{"key": ..., "title": ...}]}.
     */
    fun getVipOptions(article: MeipianArticle?): JSONObject {
        val options = JSONArray()
        fun add(used: Boolean, key: String, title: String) {
            if (used) options.add(JSONObject().also { it["key"] = key; it["title"] = title })
        }
        add(usesVipMusic(article), "vip_music", "专属音乐")
        add(usesVipTitle(article), "vip_title", "高级标题")
        add(usesCustomTemplate(article), "tpl_custom", "模板自定义")
        add(usesVipFont(article), "vip_font", "专属字体")
        add(article != null && getHdImageCount(article) > 0, "hd_image", "高清原图")
        add(article != null && getHdVideoCount(article) > 0, "hd_video", "高清视频")
        val result = JSONObject()
        result["title"] = "文章中使用了以下会员专属特权"
        result["vip_options"] = options
        return result
    }

    // ---- server data ----

    fun isServerArticle(article: MeipianArticle?): Boolean = article != null && !TextUtils.isEmpty(article.server_id)

    /** Takes the article's fields from a detail answer ({data: {...}} or the fields at the top). */
    fun fillArticleInfo(article: MeipianArticle, response: JSONObject?) {
        val data = response?.getJSONObject("data") ?: response ?: return
        data.getString("title")?.let { article.title = it }
        data.getString("content")?.let { article.content = it; article.sections = parseSections(it) }
        data.getString("cover_img_url")?.let { article.cover_img_url = it }
        data.getString("mask_id")?.let { article.server_id = it }
        if (data.containsKey("privacy")) article.privacy = data.getIntValue("privacy")
        if (data.containsKey("theme")) article.theme = data.getIntValue("theme")
    }

    /** The article as JSON text (the sections in its content). */
    fun articleToJson(article: MeipianArticle): String = buildArticleJson(article, article.text_pos).toJSONString()

    /** The article's fields with its content and vote, and the text position [textPos]. */
    fun buildArticleJson(article: MeipianArticle, textPos: Int): JSONObject {
        val json = JSON.toJSON(article) as? JSONObject ?: JSONObject()
        json.remove("sections")
        json.remove("lastSections")
        json["content"] = sectionsToJson(article)
        buildVote(article.voteInfo)?.let { json["vote"] = it.toJSONString() }
        json["text_pos"] = textPos
        return json
    }

    companion object {
        const val TYPE_TEXT = 1
        const val TYPE_IMAGE = 2
        const val TYPE_VIDEO = 3
        const val TYPE_SUBTITLE = 4
        const val TYPE_VOTE = 5
        const val TYPE_LOCATION = 6
        const val TYPE_CLOSING = 7
        const val TYPE_AUDIO = 8

        const val DEFAULT_TITLE = "我的美篇"

        private const val KEY_CURRENT_ID = "article:editing:id"
        private const val KEY_ARTICLE_JSON = "article:editing:json"
        private const val KEY_LAST_EDIT_ID = "article:last:edit:id"

        private var currentArticleId = -1

        /** The id of the article being edited, -1 when none. */
        var articleId: Int
            @JvmName("getEditingArticleId") get() = currentArticleId
            set(value) {
                currentArticleId = value
            }

        fun getCurrentArticleId(): Int = currentArticleId

        fun setCurrentArticleId(id: Int) {
            currentArticleId = id
        }

        fun getArticleDbId(): Int = currentArticleId

        /** The id of the article whose unsaved copy is kept by [setTempArticleJson], -1 when none. */
        fun getArticleId(): Int = UserPrefs.getInstance().getIntOrDefault(KEY_CURRENT_ID, -1)

        /** The unsaved copy of the article being edited (as JSON), "" when none. */
        fun getArticleJson(): String = UserPrefs.getInstance().getString(KEY_ARTICLE_JSON) ?: ""

        /** Keeps the unsaved copy of the article being edited, so it can be restored after a crash. */
        fun setTempArticleJson(json: String) {
            val id = try {
                if (TextUtils.isEmpty(json)) -1 else JSON.parseObject(json).getIntValue("id")
            } catch (e: Exception) {
                -1
            }
            UserPrefs.getInstance().saveInt(KEY_CURRENT_ID, id)
            UserPrefs.getInstance().saveString(KEY_ARTICLE_JSON, json)
        }

        fun setLastEditId(id: String) {
            UserPrefs.getInstance().saveString(KEY_LAST_EDIT_ID, id)
        }

        /** The server id of the article, or its local id when it is not on the server. */
        fun getArticleId(article: MeipianArticle): String =
            if (!TextUtils.isEmpty(article.server_id)) article.server_id else article.id.toString()

        fun getArticleById(id: Int): MeipianArticle? = findArticleById(id)

        /** A stored article with its sections and vote, or null. */
        fun findArticleById(id: Int): MeipianArticle? = if (id <= 0) null else ArticleDao().findById(id)

        /** The stored article with this server id (mask id), with its sections, or null. */
        fun findArticle(maskId: String?): MeipianArticle? =
            if (TextUtils.isEmpty(maskId)) null else ArticleDao().findByServerIdWithDetails(maskId)

        fun getArticle(dbId: Int): MeipianArticle? = findArticleById(dbId)

        fun getArticle(maskId: String): MeipianArticle? = findArticle(maskId)

        fun isPublished(article: MeipianArticle?): Boolean = article != null && !TextUtils.isEmpty(article.server_id)

        /** Opens a published article: by its uri when one is given, else its detail page by mask id. */
        fun openArticle(maskId: String?, uri: String?) {
            if (!TextUtils.isEmpty(uri)) {
                com.eltator.ivwen.router.RouterWrapper.buildPostcard(uri)?.navigation()
            } else {
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/article/detail").withString("mask_id", maskId).navigation()
            }
        }

        /** The published article's web address (the configured domain, then its mask id). */
        fun getArticleLink(article: MeipianArticle): String = "https://" + ConfigStore.a().S() + "/" + article.server_id

        /** Whether [json] is this article as it was written out (JSON.toJSONString), unchanged since. */
        fun isSameArticle(json: String, article: MeipianArticle): Boolean = TextUtils.equals(json, JSON.toJSONString(article))

        /** A deleted collection keeps its works: the stored articles that were in it are in no collection any more. */
        fun deleteByContainer(containerId: Int) {
            val dao = ArticleDao()
            for (article in dao.getAll().filter { it.container_id == containerId }) {
                article.container_id = 0
                dao.update(article)
            }
        }

        fun getSectionCount(article: MeipianArticle?): Int = article?.sections?.size ?: 0

        /** Paragraphs that can be read as a trial: the text and image sections. */
        fun getParagraphCount(article: MeipianArticle?): Int =
            article?.sections?.count { it.type == TYPE_TEXT || it.type == TYPE_IMAGE } ?: 0

        /** The paid-reading option of the article: its price and trial length (1 section by default). */
        fun getPaidOption(article: MeipianArticle?): TrialPricing {
            val option = TrialPricing()
            option.trial_section = 1
            val payment = article?.payment
            if (!TextUtils.isEmpty(payment)) {
                try {
                    val json = JSON.parseObject(payment)
                    option.amount = json.getIntValue("amount")
                    if (json.containsKey("trial_section")) option.trial_section = json.getIntValue("trial_section")
                } catch (e: Exception) {
                }
            }
            return option
        }

        /** The image of the section: its local file when there is one, else its address. */
        fun getSectionImagePath(article: MeipianArticle, index: Int): String {
            val section = article.sections.getOrNull(index) ?: return ""
            return getImagePath(section)
        }

        internal fun getImagePath(section: MySection): String =
            if (!TextUtils.isEmpty(section.img_localpath)) section.img_localpath else section.img_url ?: ""

        fun usesVipMusic(article: MeipianArticle?): Boolean = article?.is_vip_music == 1

        fun usesCustomTemplate(article: MeipianArticle?): Boolean =
            article != null && (article.user_template_id > 0 || !TextUtils.isEmpty(article.user_template))

        fun usesDiyTemplate(article: MeipianArticle?): Boolean = usesCustomTemplate(article)

        /** Text sections with their own size, colour or alignment. */
        fun usesVipTypeset(article: MeipianArticle?): Boolean =
            article?.sections?.any { it.type == TYPE_TEXT && (it.font_size > 0 || !TextUtils.isEmpty(it.color) || !TextUtils.isEmpty(it.align)) } ?: false

        fun usesAdvancedLayout(article: MeipianArticle?): Boolean = article != null && article.text_pos != 0

        fun usesVipTitle(article: MeipianArticle?): Boolean = article != null && !TextUtils.isEmpty(article.rich_text_title)

        fun usesVipFont(article: MeipianArticle?): Boolean = article != null && article.font > 0

        fun encryptPassword(password: String?): String = PasswordCodec.encrypt(password ?: "")

        fun encodePassword(password: String?): String = encryptPassword(password)

        fun decryptPassword(password: String?): String = PasswordCodec.decrypt(password ?: "")

        /** The font settings of the editor's resources (font_lib.json as the resource update keeps it), or null. */
        fun getFontConfig(): JSONObject? {
            val text = MmkvUtils.getResourceContent("font_lib.json")
            if (TextUtils.isEmpty(text)) return null
            return try {
                JSON.parseObject(text)
            } catch (e: Exception) {
                null
            }
        }

        /** One section from its JSON; fields it lacks keep their defaults. */
        @JvmStatic
        fun parseSection(json: JSONObject?): MySection? {
            if (json == null) return null
            return try {
                val section = json.toJavaObject(MySection::class.java)
                if (section.text == null) section.text = ""
                section
            } catch (e: Exception) {
                null
            }
        }

        fun parseSections(content: String?): MutableList<MySection> {
            val sections = ArrayList<MySection>()
            if (TextUtils.isEmpty(content)) return sections
            try {
                val array = JSON.parseArray(content)
                for (i in 0 until array.size) {
                    val section = parseSection(array.getJSONObject(i)) ?: continue
                    if (section.type != -1) sections.add(section)
                }
            } catch (e: Exception) {
            }
            return sections
        }

        /** The sections (and the closing ones) as a JSON array text. */
        fun sectionsToJson(article: MeipianArticle): String {
            val array = JSONArray()
            for (section in article.sections) if (section.type != -1) array.add(JSON.toJSON(section))
            for (section in article.lastSections ?: emptyList<MySection>()) array.add(JSON.toJSON(section))
            return array.toJSONString()
        }

        internal fun stripTags(html: String): String =
            Html.fromHtml(html.replace(Regex("(?i)<br\\s*/?>|</p>|</div>|</h\\d>"), "\n")).toString()

        internal fun sectionAt(article: MeipianArticle, position: Int): MySection? = article.sections.getOrNull(position)

        /** Puts [section] at [position]; a position outside the list (or -1) adds it at the end. */
        internal fun insertSection(article: MeipianArticle, section: MySection?, position: Int) {
            if (section == null) return
            if (article.sections == null) article.sections = ArrayList()
            if (position < 0 || position >= article.sections.size) {
                article.sections.add(section)
            } else {
                article.sections.add(position, section)
            }
        }
    }

    /**
     * The ids of the article being edited, kept for the screens it opens (the image picker, the
     * cover editor, the draft list): its local id, the current edit and the last one.
     */
    object ArticleIdHolder {
        private var currentId = ""

        fun setArticleId(id: Int) {
            currentArticleId = id
        }

        fun setCurrentId(id: String) {
            currentId = id
        }

        fun getCurrentId(): String = currentId

        /** {article_id, draft_id} of the article, for the screens that add media to it. */
        fun buildArticleIds(article: MeipianArticle?): JSONObject {
            val ids = JSONObject()
            ids["article_id"] = article?.server_id ?: ""
            ids["draft_id"] = article?.id ?: 0
            return ids
        }

        fun getArticleByDbId(dbId: Int): MeipianArticle? = findArticleById(dbId)

        fun getImageCount(article: MeipianArticle): Int = article.sections.count { it.type == TYPE_IMAGE }

        fun getImageUrl(article: MeipianArticle, index: Int): String = article.sections.getOrNull(index)?.img_url ?: ""

        fun getLocalImagePath(article: MeipianArticle, index: Int): String = article.sections.getOrNull(index)?.img_localpath ?: ""
    }

    /** The article password as it is stored and sent: Base64 of its text, so it is not kept as typed. */
    private object PasswordCodec {
        fun encrypt(text: String): String {
            if (TextUtils.isEmpty(text)) return ""
            return android.util.Base64.encodeToString(text.toByteArray(Charsets.UTF_8), android.util.Base64.NO_WRAP)
        }

        fun decrypt(text: String): String {
            if (TextUtils.isEmpty(text)) return ""
            return try {
                String(android.util.Base64.decode(text, android.util.Base64.NO_WRAP), Charsets.UTF_8)
            } catch (e: Exception) {
                text
            }
        }
    }
}

/** The article service under the name the publishing code uses. */
typealias MeipianArticleService = ArticleService
