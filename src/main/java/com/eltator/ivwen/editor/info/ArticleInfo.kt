package com.eltator.ivwen.editor.info

import com.alibaba.fastjson.JSONObject

/** An article's info as the server answers it (ArticleRequest.requestArticleInfo); the article page shows the author part in its bar. */
class ArticleInfo(@JvmField var authorHead: String = "", @JvmField var authorBadge: String = "", @JvmField var memo_name: String = "", @JvmField var nickname: String = "") {
    @JvmField var articleInfoUri: String? = null
    @JvmField var praiseCount = 0
    @JvmField var commentCount = 0
    @JvmField var shareCount = 0
    @JvmField var isFavorited = false
    @JvmField var isPraised = false
    @JvmField var domain: String? = null
    @JvmField var title: String? = null
    @JvmField var coverImgUrl: String? = null
    @JvmField var createTime = 0
    @JvmField var visitCount = 0
    @JvmField var author: String? = null
    @JvmField var authorId = 0
    @JvmField var abstractText: String? = null
    @JvmField var showVisitor = 0
    @JvmField var statId: String? = null
    @JvmField var textPos: String? = null
    @JvmField var hasReward = 0
    @JvmField var coverCrop: String? = null
    @JvmField var enableComment = 1
    @JvmField var state = 0
    @JvmField var bannedTips: String? = null
    @JvmField var hasShare = 0
    @JvmField var subscribeType = 0
    @JvmField var relationType = 0
    @JvmField var clientNeedRemove = 0
    @JvmField var theme = 0
    @JvmField var rewardTips: String? = null
    @JvmField var categoryId = 0
    @JvmField var textCount = 0L
    @JvmField var imageCount = 0
    @JvmField var memoName: String? = null
    @JvmField var userColumnUri: String? = null
    @JvmField var hasExposure = 0
    @JvmField var privacy = 0
    @JvmField var passwordV2: String? = null
    @JvmField var forbidShare = 0
    @JvmField var wxmpSharePath: String? = null
    @JvmField var printEntry: JSONObject? = null
    @JvmField var giftSwitch = 1
    @JvmField var pdfExportUri: String? = null
    @JvmField var enableWatermark = 0
    @JvmField var enableDownload = 1
    @JvmField var shareWithNickname = 0
    @JvmField var originStatus = -1
    @JvmField var rcmdState = 0
    @JvmField var memberImg: String? = null
    @JvmField var memberStatus = 0
    @JvmField var payment: JSONObject? = null
    @JvmField var sections = 0
    @JvmField var hasCircleContribution = 0
    @JvmField var collection: JSONObject? = null
    @JvmField var voteInfo: JSONObject? = null
    @JvmField var printBanner: JSONObject? = null
    @JvmField var growthExt = 0
}
