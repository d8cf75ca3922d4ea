package com.eltator.ivwen.service

import com.alibaba.fastjson.JSON
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.mpcommon.bean.db.MPWorks
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle
import com.eltator.ivwen.mpcommon.bean.db.MeipianVideo
import com.eltator.ivwen.mpcommon.bean.db.VideoAlbum
import com.umeng.apm.monitor.MPWorksDao
import com.umeng.umzid.pro.MeipianArticleDao
import com.umeng.umzid.pro.MeipianVideoDao

/**
 * The signed-in user's works as the local works table ([MPWorksDao]) lists them: each row
 * becomes the article, video or album it stands for (from its stored content), newest first.
 */
object WorksService {

    /** The works of collection [containerId]; 1 is every collection. */
    @JvmStatic
    fun findByContainer(containerId: Int, withoutLocalDrafts: Boolean): List<Any> =
        toItems(MPWorksDao().getAllWorksByContainerId(containerId))

    /** Every work, newest first (the filter page before a filter is chosen). */
    @JvmStatic
    fun filterWorks(): List<Any> = filterWorks("最新创建", "全部类型", "全部状态")

    /** The works matching the order, type and privacy labels of the filter page. */
    @JvmStatic
    fun filterWorks(worksProperty: String, worksType: String, worksPrivacy: String): List<Any> =
        toItems(MPWorksDao().getAllWorksByContainerIdJoinFilters(worksProperty, worksType, worksPrivacy))

    /** The sample articles offered to start from (articles stored with type 2). */
    @JvmStatic
    fun findArticleList(): List<MeipianArticle> = MeipianArticleDao().findByType(SAMPLE_ARTICLE_TYPE)

    /** Removes a video from the local videos and from the works list. */
    @JvmStatic
    fun deleteVideo(video: MeipianVideo?) {
        if (video == null) return
        MeipianVideoDao().deleteOne(video)
        MPWorksDao().deleteWorks(video.mask_id ?: "", WorksType.Video.value())
    }

    /** The user's article [maskId] as the works list keeps it, or null. */
    @JvmStatic
    fun findArticle(maskId: String?): MeipianArticle? = find(maskId, WorksType.Article, MeipianArticle::class.java)

    @JvmStatic
    fun findVideo(maskId: String?): MeipianVideo? = find(maskId, WorksType.Video, MeipianVideo::class.java)

    @JvmStatic
    fun findAlbum(maskId: String?): VideoAlbum? = find(maskId, WorksType.Album, VideoAlbum::class.java)

    /** A published article joins the works list, or its row there follows it; a new row is in "all works" (1). */
    @JvmStatic
    fun saveArticle(article: MeipianArticle) {
        val dao = MPWorksDao()
        val row = dao.getWorksByMaskId(article.server_id, WorksType.Article.value())
            ?: MPWorks().apply { mask_id = article.server_id; works_type = WorksType.Article.value(); create_time = System.currentTimeMillis() / 1000 }
        if (article.container_id > 0) row.container_id = article.container_id
        row.work_privacy = article.privacy
        row.updated_at = article.updated_at
        row.content = JSON.toJSONString(article)
        dao.insertOrUpdate(row)
    }

    /** The works list keeps the changed work (its collection with it). */
    @JvmStatic
    fun updateArticle(article: MeipianArticle) = update(article.server_id, WorksType.Article, article.container_id, article)

    @JvmStatic
    fun updateVideo(video: MeipianVideo) = update(video.mask_id, WorksType.Video, video.container_id, video)

    @JvmStatic
    fun updateAlbum(album: VideoAlbum) = update(album.mask_id, WorksType.Album, album.container_id, album)

    private fun <T> find(maskId: String?, type: WorksType, kind: Class<T>): T? {
        val content = MPWorksDao().getWorksByMaskId(maskId ?: return null, type.value())?.content
        return if (content.isNullOrEmpty()) null else JSON.parseObject(content, kind)
    }

    private fun update(maskId: String?, type: WorksType, containerId: Int, work: Any) {
        val dao = MPWorksDao()
        val row = dao.getWorksByMaskId(maskId ?: return, type.value()) ?: return
        row.container_id = containerId
        row.content = JSON.toJSONString(work)
        dao.update(row)
    }

    private const val SAMPLE_ARTICLE_TYPE = 2

    private fun toItems(rows: List<MPWorks>): List<Any> = rows.mapNotNull { row ->
        val content = row.content
        if (content.isNullOrEmpty()) return@mapNotNull null
        try {
            when (row.works_type) {
                WorksType.Article.value() -> JSON.parseObject(content, MeipianArticle::class.java)
                WorksType.Video.value() -> JSON.parseObject(content, MeipianVideo::class.java)
                WorksType.Album.value() -> JSON.parseObject(content, VideoAlbum::class.java)
                else -> null
            }
        } catch (e: Exception) {
            null
        }
    }
}
