/*
 * Decides whether a video card shows its collection vote block. When the block is shown, this code
 * sets the shared flag that VideoBottomConfig reads and wires share and vote callbacks through
 * ArticleViewHelper.
 */
package com.eltator.ivwen.home.ui.feedcard.article

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.logic.CollectionVoteState
import com.umeng.apm.monitor.optInt
import com.umeng.apm.monitor.optJSONObject
import com.umeng.apm.monitor.optString
import kotlin.jvm.internal.Ref

class VideoVoteConfig(val outer : VideoLayoutClick, val sender: Any, private val isShowVote : Ref.BooleanRef ) :
    (androidx.constraintlayout.widget.ConstraintLayout) -> Unit {


    override fun invoke(voteView: androidx.constraintlayout.widget.ConstraintLayout) {

        // An activity interact_type of 1 hides the block before any vote data is read.
        if ((sender as JSONObject).optJSONObject("activity", true).optInt("interact_type", true)==1){
            voteView.visibility = View.GONE
            return
        }
        // A missing vote_info yields the None state value.
        val state = CollectionVoteState.from(sender.getJSONObject("vote_info")?.getIntValue("collection_vote_state")
            ?: CollectionVoteState.None.value)
        val showRank = sender.getJSONObject("vote_info")?.getBooleanValue("should_show_rank")?:false

        // The block is shown while Voting, or at Finish when should_show_rank is true. For
        // example, Finish with the rank flag false hides the view.
        if (state == CollectionVoteState.Voting ||  ( state == CollectionVoteState.Finish && showRank ))
        {
            // The flag is only ever set to true here, and the hidden paths leave its earlier value
            // unchanged.
            isShowVote.element = true
            ArticleViewHelper.collectionVoteConfig(
                activity = outer.outer.activity,
                jsonViewData = sender,
                isNeedLine = false,
                tracePage = outer.outer.outer.paramJSONObject?.optString("fragment_tracker_page", true)?:"",
                view = voteView,
                shareClick = VideoShareAction(this),
                voteClick = VideoVoteAction(this))
                 return
        }
        else
            voteView.visibility = View.GONE
    }
}
