package com.eltator.ivwen.editor.ui

import com.eltator.ivwen.editor.R
import com.eltator.ivwen.mvvm2.ui.MPDataList
import com.eltator.ivwen.mvvm2.ui.MPOverlay
import com.eltator.ivwen.mvvm2.ui.MPView
import com.umeng.apm.monitor.ViewController

/**
 * The praise tab's page: the people who liked the work, a row each (CommentItemFactory), over the
 * model's praise list, under the overlay that shows its loading, empty and error states.
 */
internal class PraiseListClickHandler(internal val outer: CommentViewSetup, private val receiver: MPView) : () -> ViewController {
    override fun invoke(): ViewController = with(receiver) {
        MPOverlay(getActivity(), MPView(getActivity(), R.layout.editor_works_comment_overlay, PraiseViewSetup(this@PraiseListClickHandler)), MPDataList(getActivity(), outer.controller.model.getPraiseAdapterModel(), arrayListOf({
            CommentItemFactory(outer.controller, this).createView()
        }, { MPView(getActivity(), R.layout.editor_works_comment_layout_footer, CommentFooterApplier) }), {
            doUpdate { _, name ->
                if (name == "PraiseListAdapterModel:event:list:nomore") setLoadMoreEnabled(false)
            }
        }, false, enableLoadMore = true))
    }
}
