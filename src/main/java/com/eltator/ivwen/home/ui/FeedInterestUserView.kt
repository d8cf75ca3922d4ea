/*
 * Shows one person from the feed as a card with a name, avatar, summary, social line, follow
 * button and optional extra link, and handles taps on it. onComponentRender inflates the layout
 * and fills the lateinit view fields, so it has to run before onComponentUpdate or onClick touch
 * them. onComponentUpdate copies fields from model.data into those views. onClick sends each tap
 * to navigation, follow or unfollow by view id. doFollow writes the new follow flag back into
 * model.data, so a later rebind and the next click both see it.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.component.impl.ServiceManager
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.FeedItemModel
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.service.FollowListener
import com.eltator.ivwen.service.FollowService
import com.eltator.ivwen.service.LoginService
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.circleprogressbutton.CircleProgressButton
import com.eltator.mpui.meipianDialog.MeipianDialog
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.EventTracker
import com.umeng.apm.monitor.getBooleanOrDefault

class FeedInterestUserView(activity: FragmentActivity) : AbstractView<FeedItemModel>(activity), View.OnClickListener {
    /**
     * Created once on first access and reused by every follow click through the jsonObject getter
     * below.
     */
    private val jsonObjectDelegate by lazy { com.alibaba.fastjson.JSONObject() }

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
        // Only this property name triggers a rebind; other updates leave the views as they were.
        if (propertyName == "feeds:item:load") {
            val item = model.data
            // Items whose integer "type" differs from -1000 are skipped, so the card keeps
            // whatever it showed before.
            if (item.getIntValue("type") == -1000) {
                // A non-empty memo_name wins; otherwise the plain name is shown.
                vNickName.text = item.getString(if (TextUtils.isEmpty(item.getString("memo_name"))) "name" else "memo_name")
                vSumary.text = item.getString("summary_tips")
                // The follow button is hidden on the current user's own card
                vButtonFollow.visibility = if (model.parent.accountService.getUserId() == item.getString("id")) View.INVISIBLE else View.VISIBLE
                vHeadView.setAvatar(item.getString("head_img"), item.getString("bedge_img"))

                if (!TextUtils.isEmpty(item.getString("label_img"))) {
                    vAuthorView.visibility = View.VISIBLE
                    vAuthorView.setImageUrl(item.getString("label_img"))
                } else {
                    vAuthorView.visibility = View.GONE
                }

                // The social line checks in order: a friend count above zero, then a non-empty
                // relationship, then the signature, then a fixed placeholder.
                val friendNumber = item.getIntValue("friend_number")
                if (friendNumber > 0) {
                    val mutualFriends = item.getJSONArray("mutual_friends")
                    if (mutualFriends != null && mutualFriends.size > 0) {
                        // With a count of exactly 1, only the first array element is shown, with
                        // no count.
                        if (friendNumber == 1) {
                            vSignatureView.text = "你们的共同好友：" + mutualFriends[0]
                        } else {
                            // The count in the text comes from friend_number, not the array size.
                            // For friend_number 3 and ["A", "", "B"], the empty entry is skipped
                            // and the separator goes only between kept names, giving the count 3
                            // and "A，B".
                            val stringBuilder = StringBuilder()
                            for (i in mutualFriends.indices) {
                                val friend = mutualFriends[i]
                                if (!TextUtils.isEmpty(friend as String)) {
                                    if (stringBuilder.isNotEmpty())
                                        stringBuilder.append("，")
                                    stringBuilder.append(mutualFriends[i])
                                }
                            }
                            vSignatureView.text = "有" + friendNumber + "个共同好友：" + stringBuilder
                        }
                    } else {
                        vSignatureView.text = "有" + friendNumber + "个共同好友"
                    }

                } else if (TextUtils.isEmpty(item.getString("relationship"))) {
                    if (TextUtils.isEmpty(item.getString("signature"))) {
                        vSignatureView.text = "暂未留下签名"
                    } else {
                        vSignatureView.text = item.getString("signature")
                    }

                } else {
                    vSignatureView.text = item.getString("relationship")
                }

                // The same stored flag drives both this display state and the branch taken in
                // onClick, so the two stay in step.
                vButtonFollow.setNormalText("关注").setSelectedText("已关注")
                        .applyState(item.getBooleanOrDefault("isFollow", true, true))

                if (TextUtils.isEmpty(item.getString("addition"))) {
                    vAddtionView.visibility = View.GONE
                } else {
                    vAddtionView.visibility = View.VISIBLE
                    vAddtionView.text = item.getString("addition")
                }
            }
        }
    }

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        // Sets every lateinit view below; touching them before this call throws.
        val layoutView = inflater.inflate(R.layout.home_ui_feed_item_famous, container, false)
        vNickName = layoutView.findViewById(R.id.text_nickname)
        vSumary = layoutView.findViewById(R.id.text_sumary)
        vButtonFollow = layoutView.findViewById(R.id.button_follow)
        vHeadView = layoutView.findViewById(R.id.hiv_head_image)
        vAuthorView = layoutView.findViewById(R.id.iv_author)
        vSignatureView = layoutView.findViewById(R.id.text_signature)
        vAddtionView = layoutView.findViewById(R.id.tv_addtion)
        vLayout = layoutView.findViewById(R.id.follow_layout)

        // One listener serves all three views, and onClick separates them by id.
        vAddtionView.setOnClickListener(this)
        vButtonFollow.setOnClickListener(this)
        vLayout.setOnClickListener(this)

        return layoutView
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_addtion -> {
                // Nothing happens for an empty addition_uri, and a null postcard also skips
                // navigation.
                if (!TextUtils.isEmpty(model.data.getString("addition_uri"))) {
                    val uri = model.data.getString("addition_uri")
                    val postcard = RouterWrapper.buildPostcard(uri)
                    postcard?.navigation()
                }
            }
            R.id.button_follow -> {
                val loginService = ServiceManager.requiredGet(LoginService::class.java)
                // When checkLoginState returns true, the click stops here, before any payload is
                // built or any request is sent.
                if (loginService.checkLoginState(activity as Activity, 33)) return
                // The shared object is cleared so keys from an earlier click don't leak into this
                // event payload.
                jsonObject.clear()
                jsonObject.put("follow_user_id", model.data.getString("id"))
                jsonObject.put("type", 5)
                // When the stored flag is true, the follow request goes out at once. Otherwise a
                // confirmation dialog asks first, and doFollow(false) runs only from its listener.
                // In both branches the tracking event fires now, not when the request ends.
                if (model.data.getBooleanOrDefault("isFollow", true, true)) {
                    doFollow(vButtonFollow, true)
                    EventTracker.getInstance().trackViewClickExt1("find_friend", "find_friend_focus", jsonObject.toJSONString())
                } else {
                    MeipianDialog.showAlert(activity as Activity, "确定要取消关注吗？", View.OnClickListener { doFollow(vButtonFollow, false) })
                    EventTracker.getInstance().trackViewClickExt1("find_friend", "find_friend_cancel", jsonObject.toJSONString())
                }
            }
            R.id.follow_layout -> {
                if (!TextUtils.isEmpty(model.data.getString("uri"))) {
                    val uri = model.data.getString("uri")
                    val postcard = RouterWrapper.buildPostcard(uri)
                    postcard?.navigation()
                }
                // This event is recorded even when uri is empty and no navigation happens.
                EventTracker.getInstance().trackViewClick("find_friend", "no_find_friend")
            }
        }
    }

    private fun doFollow(buttonFollow: CircleProgressButton, isAddFollow: Boolean) {
        buttonFollow.showLoading(isAddFollow)
        val followUserId = model.data.getString("id")
        FollowService.follow(isAddFollow, followUserId, null, true, null, object : FollowListener {
            override fun success(resp: JSONObject) {
                // Storing the inverse flag makes the next click take the other branch. For
                // example, true leads to doFollow(true), and success stores false.
                model.data.put("isFollow", !isAddFollow)
                buttonFollow.animateToState(!isAddFollow) {}
            }

            override fun failed(errcode: Int) {
                // On failure the button goes back to isAddFollow, which equals the flag onClick
                // read. The stored flag isn't touched, so a retry follows the same path.
                buttonFollow.applyState(isAddFollow)
                ErrorToast.showErrorCode(activity as Context, errcode)
            }
        })
    }

    /**
     * Each of these fields is assigned only in onComponentRender.
     */
    private lateinit var vHeadView: AvatarView
    private lateinit var vAuthorView: MPDraweeView

    private lateinit var vSignatureView: TextView
    private lateinit var vNickName: TextView
    private lateinit var vSumary: TextView
    private lateinit var vButtonFollow: CircleProgressButton
    private lateinit var vAddtionView: TextView
    private lateinit var vLayout: View

    /**
     * Every follow click shares this single instance, which is why onClick clears it first.
     */
    val jsonObject: com.alibaba.fastjson.JSONObject get() = jsonObjectDelegate
}
