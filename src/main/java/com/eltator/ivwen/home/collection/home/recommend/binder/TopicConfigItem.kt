package com.eltator.ivwen.home.collection.home.recommend.binder

/**
 * A module of recommended topics the server configures for the discover list: its [title], the
 * "more" label, its topics, and the row's scroll position (kept across rebinds).
 */
class TopicConfigItem(
    val id: Int,
    var scrollPosition: Int,
    val title: String,
    val rightDes: String,
    val childList: ArrayList<ChildItem>,
    val showWideLine: Boolean = true,
    var onLoadMore: ((TopicConfigItem) -> Unit)? = null
) {
    /** The module's id as the reports and the "more" page take it. */
    val cardId: Int get() = id

    var hideLine = false
    var isLoading = false

    /** One recommended topic: name, id, cover, how many take part, whether the user follows it. */
    class ChildItem(
        val name: String?,
        val id: Int,
        private val coverImage: String?,
        private val participateNum: String?,
        private var followState: Int,
        private val schemeUrl: String? = null
    ) {
        fun name(): String? = name
        fun id(): Int = id
        fun coverImage(): String? = coverImage
        fun participateNum(): String? = participateNum
        fun schemeUrl(): String? = schemeUrl
        fun followState(): Int = followState

        /** The topic's id as the exposure reports name it. */
        val topicId: Int get() = id

        /** Reported as seen already. */
        var isExposed = false

        fun setFollowState(state: Int) {
            followState = state
        }
    }
}
