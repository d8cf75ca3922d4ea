/*
 * Builds the footer view of the reviews list. On each property change it shows the Lottie loading
 * view while the comment-list adapter model reports isLoadReviews, and hides it otherwise. It also
 * wires the more button, so a click shows the loader and asks that same model to load more
 * reviews.
 */
package com.eltator.ivwen.editor.ui

import android.view.View
import android.widget.RelativeLayout
import com.airbnb.lottie.LottieAnimationView
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpfoundation.utils.ClickUtils

internal class ReviewsFooterViewFactory(private val owner: CommentListClickHandler) : () -> MPView {
    override operator fun invoke(): MPView = createView()

    private fun createView(): MPView {
        return MPView(owner.receiver.context, R.layout.editor_works_comment_layout_reviews_footer) {
            onPropertyChanged { footer, _, _ ->
                val loading: LottieAnimationView? = footer.findViewById(R.id.v_loading)
                if (owner.outer.controller.model.getCommentListAdapterModel().isLoadReviews) {
                    loading?.visibility = View.VISIBLE
                } else {
                    loading?.visibility = View.GONE
                }

                footer.bindView<RelativeLayout>(R.id.v_more) {
                    setOnClickListener(ClickUtils.disableReclick(View.OnClickListener {
                        // The loader appears at once on click; within this code it is hidden again
                        // only when a later property change finds isLoadReviews false.
                        loading?.visibility = View.VISIBLE
                        owner.outer.controller.model.getCommentListAdapterModel().doLoadMoreReviews()
                    }))
                }
            }
        }
    }
}
