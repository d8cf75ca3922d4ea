package com.eltator.ivwen.service

import com.alibaba.fastjson.JSON
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.mpcommon.bean.db.MPWorks
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle
import com.eltator.ivwen.mpcommon.bean.db.MeipianVideo
import com.eltator.ivwen.mpcommon.bean.db.VideoAlbum
import com.umeng.apm.monitor.MPWorksDao
import com.umeng.umzid.pro.ats
import com.umeng.umzid.pro.atv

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
    fun findArticleList(): List<MeipianArticle> = ats().findByType(SAMPLE_ARTICLE_TYPE)

    /** Removes a video from the local videos and from the works list. */
    @JvmStatic
    fun deleteVideo(video: MeipianVideo?) {
        if (video == null) return
        atv().deleteOne(video)
        MPWorksDao().deleteWorks(video.mask_id ?: "", WorksType.Video.value())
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
