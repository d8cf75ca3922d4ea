/*
 * Configures a video card's bottom bar by merging the video fields into the card data and passing
 * it to ArticleViewHelper with a more-action callback.
 */
package com.eltator.ivwen.home.ui.feedcard.article

import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.ViewUtils
import kotlin.jvm.internal.Ref

class VideoBottomConfig(
    val outer: VideoLayoutClick,
    private  val isShowVote : Ref.BooleanRef,
    val sender: Any,
    val video: JSONObject) : (androidx.constraintlayout.widget.ConstraintLayout) -> Unit
{

    override fun invoke(bottomView: androidx.constraintlayout.widget.ConstraintLayout) {
        bottomView.run {
            // VideoVoteConfig sets this flag through the same shared reference, so the padding
            // shrinks only if that config ran first.
            if(isShowVote.element){
                setPadding(paddingLeft, paddingTop, paddingRight, ViewUtils.dpToPx(0))
            }
        }

        ArticleViewHelper.configArticleBottom(
            activity = outer.outer.activity,
            layout = bottomView,
            jsonViewData = (sender as JSONObject).apply {
            // Copies the video keys into the sender object itself, overwriting any keys it already
            // has.
            putAll(video)
        },
            needFromSource = true,
            isShowVote = isShowVote.element,
            deleteClick = VideoMoreAction(this, bottomView))
    }

}
