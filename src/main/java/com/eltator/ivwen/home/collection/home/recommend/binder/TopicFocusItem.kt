package com.eltator.ivwen.home.collection.home.recommend.binder

/**
 * A horizontal row of topics ("我订阅的话题", "最近浏览"): its [title], the label on its right
 * ("全部"), its entries, and where the user left it scrolled (kept across rebinds).
 */
class TopicFocusItem(
    var title: String,
    var rightDes: String,
    var dataList: MutableList<TopicFocusEntry> = mutableListOf(),
    var isTopGap: Boolean = false,
    var topicFollowed: Boolean = false,
    var focusOnChange: (() -> Unit)? = null
) {
    /** One topic of the row: cover, name, whether it has new content, id; or the "more" entry. */
    class TopicFocusEntry(
        val imgUrl: String? = null,
        val name: String? = null,
        val hasNew: Boolean = false,
        val topicId: Int = 0,
        val isMoreBtn: Boolean = false,
        val topicTotal: Int = 0
    ) {
        /** Reported as seen already. */
        var exposed = false
    }

    var isAlwaysShow = false
    var hideTopPlaceholder = false
    var needsScrollReset = false
    var scrollPosition = 0
    var scrollOffset = 0
    var loadState = 0
    var retryState = 0

    /** Run when the row is scrolled to its end (loads more topics). */
    var pendingAction: (() -> Unit)? = null
}
