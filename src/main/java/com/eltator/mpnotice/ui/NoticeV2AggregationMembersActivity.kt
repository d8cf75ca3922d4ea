/*
 * Sets up the aggregated member list screen for like, share and collect notices. The title extra
 * decides the tracking view id and is stored on the model together with group_id. A controller is
 * then built over the same model, and the model binds the root view to it. All of this runs in
 * setContentView(View), not in onCreate.
 */
package com.eltator.mpnotice.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.mpnotice.R
import com.eltator.mpnotice.logic.NoticeAggregationMemberModel
import com.umeng.apm.monitor.TypeMarker

/**
 * 点赞分享收藏消息通知页
 */
@TypeMarker
class NoticeV2AggregationMembersActivity : AbstractBaseActivity() {
    /**
     * Created with the activity and handed to the controller, so the activity, the controller and
     * the bound view all share one instance.
     */
    private var noticeAggregationMemberModel: NoticeAggregationMemberModel = NoticeAggregationMemberModel()
    private lateinit var controller: NoticeV2AggregationMemberController

    override fun getContentViewID2(): Int {
        return R.layout.activity_noticev2_aggregation_member_layout
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        val title = intent?.getStringExtra("title") ?: "美友"
        var mViewId = "PraiseMPFriends"
        // The first match wins: a title containing both 点赞 and 分享 gives PraiseMPFriends. The
        // default title 美友 matches nothing and also gives PraiseMPFriends.
        when {
            title.contains("点赞") -> {
                mViewId = "PraiseMPFriends"
            }
            title.contains("分享") -> {
                mViewId = "ShareMPFriends"
            }
            title.contains("收藏") -> {
                mViewId = "CollectMPFriends"
            }
            else -> {
                mViewId = "PraiseMPFriends"
            }
        }
        this.mViewId = mViewId
        noticeAggregationMemberModel.title = title
        val groupId = intent?.getStringExtra("group_id") ?: "0"
        // A missing extra becomes "0" and then 0; a non-numeric value makes toInt throw
        // NumberFormatException.
        noticeAggregationMemberModel.group_id = groupId.toInt()
        controller = NoticeV2AggregationMemberController(this, noticeAggregationMemberModel)
        // The cast requires the content root to be a ViewGroup.
        noticeAggregationMemberModel.bindView(view as ViewGroup, controller)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    override fun isSwipeBackEnabled(): Boolean {
        return true
    }
}
