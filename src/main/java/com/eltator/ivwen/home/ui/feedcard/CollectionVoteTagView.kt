/*
 * Shows a join-reason tag on a feed card when a collection vote is coming and its rank is to be
 * shown. Each update filters out interactive activities, album and video works, and any other vote
 * state. It then requires a non-blank join_text before showing it in tvJoinReason. Any failed
 * check hides the tag and returns.
 */
package com.eltator.ivwen.home.ui.feedcard

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.CollectionVoteState
import com.umeng.apm.monitor.getIntValue
import com.umeng.apm.monitor.getJSONObject

class CollectionVoteTagView(
    activity: FragmentActivity,
    ext:JSONObject,
    private val init: (CollectionVoteTagView.()->Unit)? = null
) : BaseDisplay(
    activity, R.layout.home_feed_card_item_collection_vote_tag, ext
){
    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        getDoUpdate()?.invoke(this, sender, propertyName)

        (sender as? JSONObject)?.let {contentData->
            // interactive activities never show this view
            if (contentData.getJSONObject("activity",true).getIntValue("interact_type",true) == 1){
                setContentHidden(true)
                return
            }

            // albums and videos carry no vote tag
            if(arrayOf(WorksType.Album.value(),WorksType.Video.value()).contains(contentData.getIntValue("works_type"))){
                setContentHidden(true)
                return
            }

            val voteState = CollectionVoteState.from(
                contentData.getJSONObject("vote_info")?.getIntValue("collection_vote_state")?: CollectionVoteState.None.value
            )
            val shouldShowRank = contentData.getJSONObject("vote_info")?.getBooleanValue("should_show_rank")?:false
            // Both conditions must hold. Coming with should_show_rank true shows the tag, while
            // Coming with false, or Voting with true, hides it.
            setContentHidden(voteState != CollectionVoteState.Coming ||  !shouldShowRank)
            if(isContentHidden()){
                return
            }

            val joinText = contentData.getString("join_text")
            // A null, empty or whitespace-only join_text hides the tag even when the vote
            // conditions passed, since there would be nothing to display.
            if (joinText.isNullOrBlank()){
                setContentHidden(true)
                return
            }else{
                setContentHidden(false)
            }

            (getChildView<View>(R.id.tvJoinReason) as TextView?)?.text = joinText
        } ?:setContentHidden(true)

    }
}
