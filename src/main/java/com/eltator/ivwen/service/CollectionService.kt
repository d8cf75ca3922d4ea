/*
 * Keeps an article's topic selection as a JSON string in article.collection, together with a saved
 * old id and name. getCollectionInfo and setCollectionInfo convert between that string and
 * TopicSelectionItemBean, returning an empty bean or an empty string when conversion fails.
 * setValue records the current id and name as the old values once, when hasJoinedTopic is true and
 * no old name exists. resetValue later restores those values, or clears id and name when the
 * article has not joined a topic, and saves the article. clear drops the old values without
 * saving.
 */
package com.eltator.ivwen.service

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle
import com.eltator.ivwen.mpcommon.bean.other.TopicSelectionItemBean
import com.umeng.apm.monitor.AppLog

class CollectionService {

    companion object {
        private var articleService: MeipianArticleService = MeipianArticleService()

        fun getCollectionInfo(article: String): TopicSelectionItemBean {
            // An empty string skips parsing; callers turn a null collection into "" first.
            if (article.isEmpty()) {
                return TopicSelectionItemBean()
            }

            return try {
                JSONObject.parseObject(article, TopicSelectionItemBean::class.java)
            } catch (e: Exception) {
                TopicSelectionItemBean()
            }
        }

        fun setCollectionInfo(collectionInfo: TopicSelectionItemBean): String {
            return try {
                // A null result becomes "", which getCollectionInfo later reads back as a default
                // bean.
                JSONObject.toJSONString(collectionInfo) ?: ""
            } catch (e: Exception) {
                ""
            }
        }

        /**
         * 解析文章的话题信息；文章参与话题且尚未记录旧值时，把当前值记为旧值
         */
        fun setValue(
                article: MeipianArticle
        ): TopicSelectionItemBean {
            val collectionInfo = getCollectionInfo(article.collection ?: "")
            if (articleService.hasJoinedTopic(article)) {
                // 只有当oldName不存在时才去赋值
                if ((collectionInfo.oldName == null
                                || collectionInfo.oldName?.isEmpty() == true)) {
                    if (collectionInfo.name.isNullOrEmpty()) {
                        // The text "不参与话题" marks an empty name; resetValue turns it back into "".
                        collectionInfo.oldName = "不参与话题"
                    } else {
                        collectionInfo.oldName = collectionInfo.name
                    }
                    collectionInfo.oldId = collectionInfo.id
                    AppLog.c("save_topic_旧值",
                            "${collectionInfo.oldName},${collectionInfo.oldId}")
                    // Only updates the article in memory; addArticle is the caller that persists
                    // it.
                    article.collection = setCollectionInfo(collectionInfo)
                }
            }
            return collectionInfo
        }

        /**
         * 文章不参与话题时清空 id/name，否则用记录的旧值还原 id/name，并保存文章
         */
        fun resetValue(article: MeipianArticle) {
            val collectionInfo = getCollectionInfo(article.collection ?: "")
            AppLog.c("save_topic_保存草稿前",
                    "${collectionInfo.name},${collectionInfo.id}")
            // For example, id 12 and name "A" become id 0 and name "", and the article is saved.
            if (!articleService.hasJoinedTopic(article)) {
                collectionInfo.id = 0
                collectionInfo.name = ""
                article.collection = setCollectionInfo(collectionInfo)
                articleService.updateArticle(article)
            } else {
                // 如果oldName ,存在则取出来
                if (!collectionInfo.oldName.isNullOrEmpty()) {
                    if (collectionInfo.oldName == "不参与话题") {
                        collectionInfo.name = ""
                    } else {
                        collectionInfo.name = collectionInfo.oldName
                    }
                    collectionInfo.id = collectionInfo.oldId
                    // The old values are emptied so that the next setValue records fresh ones.
                    collectionInfo.oldName = ""
                    collectionInfo.oldId = 0
                    article.collection = setCollectionInfo(collectionInfo)
                    articleService.updateArticle(article)
                }
            }
            AppLog.c("save_topic_保存草稿后",
                    "${collectionInfo.name},${collectionInfo.id}")
        }

        /** A draft goes to the editor: its topic's current values are recorded as the old ones (setValue), and kept. */
        fun addArticle(article: MeipianArticle) {
            setValue(article)
            com.umeng.apm.monitor.ArticleDao().update(article)
        }

        /**
         * 清除记录的旧值
         */
        fun clear(article: MeipianArticle) {
            val collectionInfo = getCollectionInfo(article.collection ?: "")
            collectionInfo.oldId = 0
            collectionInfo.oldName = ""
            // Only the in-memory article changes; the caller must save it.
            article.collection = setCollectionInfo(collectionInfo)
            AppLog.c("save_topic_清除旧值", "")
        }

    }
}
