package com.eltator.ivwen.editor.logic

/**
 * The link page (/link/edit): the link and its description as the editor hands them over, the
 * article they go into ([articleDbId], so the page can refuse a link to that article itself) and
 * where the article was started from, which the page's tracking events carry.
 */
class LinkEditModel : EditorAbstractViewModel() {

    var articleDbId: Int = -1
        private set
    private var mLink = ""
    private var mLinkDesc = ""
    private var mArticleSourceType = ""

    val link: String
        get() = mLink
    val linkDesc: String
        get() = mLinkDesc

    /** The value the page's tracking events carry: where the article was started from. */
    val trackValue: String
        get() = mArticleSourceType

    fun setDbid(dbid: Int) {
        articleDbId = dbid
    }

    fun setLink(link: String) {
        mLink = link
    }

    fun setLinkDesc(linkDesc: String) {
        mLinkDesc = linkDesc
    }

    fun setArticleSourceType(articleSourceType: String) {
        mArticleSourceType = articleSourceType
    }

    /** Called once the handed-over values are set: the page shows them. */
    override fun onRendered() {
        a("linkedit:model:init")
    }
}
