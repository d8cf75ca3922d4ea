package com.eltator.ivwen.editor.logic

import com.eltator.ivwen.mpcommon.bean.other.TopicSelectionItemBean

/**
 * The all-topics picker (/topic/all/selection): the topic picker's lists, search and contribution, with the kind of
 * change the caller asks for, the topics picked so far, and the feeds (album, normal and other video) where the work
 * would be made public to join.
 */
class TopicAllSelectionModel : TopicSelectionModel() {
    var topicReplaceFromSelectOrChange = ""
    val selectedList = mutableListOf<TopicSelectionItemBean>()
    var privacyInfo: List<String>? = null
    var videoNormalPrivacyInfo: List<String>? = null
    var videoOtherPrivacyInfo: List<String>? = null
}
