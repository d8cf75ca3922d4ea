package com.eltator.ivwen.home.ui

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.service.FollowListener
import com.eltator.ivwen.service.FollowService
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.circleprogressbutton.CircleProgressButton
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.AccountPrefs

/*
 * The views of a follow-feed card that recommends a person (FollowingCardBinder), each bound from
 * the card's user fields as the recommend feed's people card (FeedInterestUserView) binds them.
 */

/** The person's avatar with its badge. */
internal class HeadImageBinder(private val jsonViewData: JSONObject) : (AvatarView) -> Unit {
    override fun invoke(view: AvatarView) = view.setAvatar(jsonViewData.getString("head_img"), jsonViewData.getString("bedge_img"))
}

/** The person's label image, hidden when there is none. */
internal class AuthorImageBinder(private val jsonViewData: JSONObject) : (MPDraweeView) -> Unit {
    override fun invoke(view: MPDraweeView) {
        val label = jsonViewData.getString("label_img")
        view.visibility = if (TextUtils.isEmpty(label)) View.GONE else View.VISIBLE
        if (!TextUtils.isEmpty(label)) view.setImageUrl(label)
    }
}

/** The memo name the user gave the person, else the person's name. */
internal class NicknameBinder(private val jsonViewData: JSONObject) : (TextView) -> Unit {
    override fun invoke(view: TextView) {
        view.text = jsonViewData.getString(if (TextUtils.isEmpty(jsonViewData.getString("memo_name"))) "name" else "memo_name")
    }
}

/** Why the person is recommended. */
internal class SummaryBinder(private val jsonViewData: JSONObject) : (TextView) -> Unit {
    override fun invoke(view: TextView) {
        view.text = jsonViewData.getString("summary_tips")
    }
}

/** The member icon, shown while the person's membership is active (member_status 2). */
internal class AuthorVipBinder(private val jsonViewData: JSONObject) : (MPDraweeView) -> Unit {
    override fun invoke(view: MPDraweeView) {
        val icon = jsonViewData.getString("member_img")
        view.visibility = if (!TextUtils.isEmpty(icon) && jsonViewData.getIntValue("member_status") == 2) View.VISIBLE else View.GONE
        if (view.visibility == View.VISIBLE) view.setImageUrl(icon)
    }
}

/** The card opens the person's page (its "uri"). */
internal class FollowLayoutBinder(private val jsonViewData: JSONObject) : (View) -> Unit {
    override fun invoke(view: View) {
        view.setOnClickListener {
            val uri = jsonViewData.getString("uri")
            if (!TextUtils.isEmpty(uri)) RouterWrapper.buildPostcard(uri)?.navigation()
        }
    }
}

/**
 * Follows the person (or, once followed, unfollows), hidden on the user's own card; "isFollow"
 * (true until followed) keeps which of the two a click does.
 */
internal class FollowButtonBinder(
    private val cardBinder: FollowingCardBinder,
    private val jsonViewData: JSONObject
) : (CircleProgressButton) -> Unit {
    override fun invoke(button: CircleProgressButton) {
        button.visibility = if (AccountPrefs.getInstance().userId == jsonViewData.getString("id")) View.INVISIBLE else View.VISIBLE
        button.setOnClickListener {
            val add = jsonViewData.getBoolean("isFollow") ?: true
            button.showLoading(add)
            FollowService.follow(add, jsonViewData.getString("id"), null, true, null, object : FollowListener {
                override fun success(resp: JSONObject) {
                    jsonViewData["isFollow"] = !add
                    button.animateToState(!add) {}
                }

                override fun failed(errcode: Int) {
                    button.applyState(add)
                    ErrorToast.showErrorCode(cardBinder.setup.factory.activity, errcode)
                }
            })
        }
    }
}
