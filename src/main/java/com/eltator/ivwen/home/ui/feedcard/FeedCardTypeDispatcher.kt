/*
 * Turns a feed item's JSON into a card view type code and builds the controller for that code.
 * resolveFeedType reads the item's type, applies the card_test gates for articles and maps
 * style_type to a code. createController then picks a card class for that code, so any code it
 * does not list, including the caller's defaultType, gets FeedCardControllerNew.
 */
package com.eltator.ivwen.home.ui.feedcard

import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.ui.FeedCardControllerNew
import com.eltator.ivwen.home.ui.feedcard.article.ArticleBigImageView
import com.eltator.ivwen.home.ui.feedcard.article.ArticleRightImageView
import com.eltator.ivwen.home.ui.feedcard.article.ArticleThreeImageView
import com.eltator.ivwen.home.ui.feedcard.article.VideoView
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.StatefulViewController
import com.umeng.apm.monitor.ModelBoundViewController
import com.umeng.apm.monitor.ViewController

/**
 * 根据后端返回数据解析出卡片类型，并创建对应的卡片控制器。
 * 卡片类型：10009 大图文章，10010 三图文章，10011 右图文章，10015 视频。
 */
class FeedCardTypeDispatcher {
    companion object {
        /**
         * Returns defaultType for non-feed items, for types other than 1, 6 and 10, and for
         * articles that fail a gate; types 6 and 10 always become 10015.
         */
        fun resolveFeedType(
            jsonObject: JSONObject,
            isFeed: Boolean,
            defaultType: Int
        ): Int {
            if (!isFeed) return defaultType
            val typeFromServer = SafeJsonGetters.c(jsonObject, "type", true)
            // A type of 0 counts as missing, so works_type is read instead; for example, type 0
            // with works_type 1 is handled as an article.
            val type = if (typeFromServer != 0) typeFromServer else SafeJsonGetters.c(jsonObject, "works_type", true)
            if (type !in listOf(1, 6, 10)) {
                return defaultType
            }
            if (type == 1) {
                // The safe call followed by != false is true both when card_test is null and when
                // it is empty, so either case rejects the article.
                if (!jsonObject.containsKey("card_test") || jsonObject.getJSONObject("card_test")?.isEmpty() != false) {
                    return defaultType
                }
                val cardTestArticle = jsonObject.getJSONObject("card_test")?.getJSONObject("article")
                // A missing article block inside card_test passes this check; only an
                // author_style_switch of 0 rejects the article.
                if (cardTestArticle != null && SafeJsonGetters.c(cardTestArticle, "author_style_switch", true) == 0) {
                    return defaultType
                }
            }
            return if (type == 1) {
                run {
                    val style = SafeJsonGetters.b(jsonObject, "style_type", true, 0)
                    // This is null when there is no article block, so the right-image fallback
                    // below fires only on an image_count of 0.
                    val imageCount = jsonObject.getJSONObject("article")?.getIntValue("image_count")
                    // Example: style_type 2 with image_count 0 first gives 10011, which the let
                    // block turns into 10009; style_type 3 maps to the same code as style 1.
                    when (style) {
                        1 -> 10009
                        2 -> 10011
                        3 -> 10009
                        4 -> 10010
                        else -> defaultType
                    }.let {
                        // 右图样式但没有图片时退回大图样式
                        if (it == 10011 && imageCount == 0) {
                            10009
                        } else {
                            it
                        }
                    }
                }
            } else {
                10015
            }
        }

        fun createController(
            activity: FragmentActivity,
            host: StatefulViewController<*>,
            viewType: Int,
            jsonObject: JSONObject
        ): ViewController {
            return when (viewType) {
                10015 -> VideoView(activity, host, jsonObject)
                10009 -> ArticleBigImageView(activity, host, jsonObject)
                10010 -> ArticleThreeImageView(activity, host, jsonObject)
                10011 -> ArticleRightImageView(activity, host, jsonObject)
                else -> FeedCardControllerNew(activity, host, jsonObject)
            }
        }
    }
}
