package com.eltator.ivwen.mpmine.main.other

/**
 * The author page as its header binders see it: the page's controller ([view], also named [author]
 * by some binders) and the header state the binders set up for it (the recommend-users row and its
 * animators, the cover height).
 */
class MineFragmentHost(val view: MineAuthorView) {
    val author: MineAuthorView get() = view
    var recommendUsersContainer by view::vRecommendUsersContainer
    var recommendUsersCloseAnim by view::vRecommendUsersCloseAnim
    var recommendUsersOpenAnim by view::vRecommendUsersOpenAnim
    val coverHeight: Int get() = view.coverHeightConfig
}
