package com.eltator.ivwen.home.collection.home.shortContent.view

import com.alibaba.fastjson.JSONObject

/**
 * What a card of the topic feeds (short content, articles, the followed topics' updates) reports
 * to the screen that shows it: taps on its parts, its long press, its vote and its showing. Each
 * gets the card's data; a screen overrides the ones it acts on, the others do nothing.
 */
interface FeedCardListener {
    fun onCardClick(jsonViewData: JSONObject) {}
    fun onCardLongClick(jsonViewData: JSONObject) {}
    fun onCardShow(jsonViewData: JSONObject) {}
    fun onItemClick(jsonViewData: JSONObject) {}
    fun onDetailClick(data: Map<String, Any>) {}
    fun onImageClick(jsonViewData: JSONObject) {}
    fun onExpand(jsonViewData: JSONObject) {}
    fun onCollapse(jsonViewData: JSONObject) {}
    fun onLinkClick(jsonViewData: JSONObject) {}

    fun onAuthorClick(jsonViewData: JSONObject) {}
    fun onAvatarClick(jsonViewData: JSONObject) {}
    fun onFollowClick(jsonViewData: JSONObject) {}
    fun onFollowEventClick(jsonViewData: JSONObject) {}
    fun onMoreClick(jsonViewData: JSONObject) {}

    fun onShareClick(jsonViewData: JSONObject) {}
    fun onPraiseClick(jsonViewData: JSONObject) {}
    fun onCancelPraiseClick(jsonViewData: JSONObject) {}
    fun onCommentClick(jsonViewData: JSONObject) {}

    fun onTopicClick(jsonViewData: JSONObject) {}
    fun onTopicExposed(jsonViewData: JSONObject) {}
    fun onCollectionOpen(jsonViewData: JSONObject) {}
    fun onCollectionClick(jsonViewData: JSONObject) {}
    fun onCollectionEnter(jsonViewData: JSONObject) {}

    fun onVoteClick(jsonViewData: JSONObject) {}
    fun onVoteStats(data: Map<String, Any>) {}

    /** The card's video, location, and the rest the topic screens take by their own names. */
    fun onVideoClick(jsonViewData: JSONObject) {}
    fun onLocationClick(jsonViewData: JSONObject) {}
    fun onAudioClick(jsonViewData: JSONObject) {}
    fun onPicClick(jsonViewData: JSONObject) {}
    fun onLiveClick(jsonViewData: JSONObject) {}
    fun onContentClick(jsonViewData: JSONObject) {}
    fun onContentLongClick(jsonViewData: JSONObject) {}
    fun onShareLinkClick(jsonViewData: JSONObject) {}
    fun onShareCollectClick(jsonViewData: JSONObject) {}
    fun onPraiseListClick(jsonPraise: JSONObject) {}
    fun onCollectListClick(jsonCollect: JSONObject) {}
    fun onTypeClick(type: String) {}
    fun onReportClick(type: String) {}
    fun onReport(data: Map<String, Any>) {}
}
