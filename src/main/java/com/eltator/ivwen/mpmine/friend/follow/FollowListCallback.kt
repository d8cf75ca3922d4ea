/*
 * Shows a paged list of FollowUser rows in a RecyclerView and keeps it in step with a
 * MineFollowModel. The model drives the view through property names passed to onComponentUpdate.
 * Load and refresh events ask the model to refresh, list events copy model.followUsers into the
 * SlimAdapter, and a removal event drops the row whose userID matches the sender.
 * FollowUserInjector binds each row and wires its clicks: opening a profile or live room,
 * following or unfollowing through FollowService, and removing a fan after a confirmation.
 * onComponentRender must run first, because it creates the list and adapter that every later call
 * uses.
 */
package com.eltator.ivwen.mpmine.friend.follow

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.component.impl.ServiceManager
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mpcommon.bean.other.FollowUser
import com.eltator.ivwen.mpmine.AbstractView
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.service.FollowListener
import com.eltator.ivwen.service.FollowService
import com.eltator.mpfoundation.FollowUiHelper
import com.eltator.mpui.meipianDialog.MeipianDialog
import com.umeng.apm.monitor.FollowAddMessage
import com.umeng.apm.monitor.FollowDeleteMessage
import org.greenrobot.eventbus.EventBus
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.service.LoginService
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.circleprogressbutton.CircleProgressButton
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.EventTracker
import com.umeng.apm.monitor.ViewUtils
import com.umeng.apm.monitor.queryParams
import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector

/**
 * The follow or fans list of FollowActivity: one row per user, with a follow button and, on the
 * signed-in user's own fans list, a remove button; the next page loads at the end of the list.
 */
class FollowListCallback(activity: FragmentActivity) : AbstractView<MineFollowModel>(activity) {

    /**
     * Set only in onComponentRender; onComponentUpdate reads adapter, so an update arriving before
     * render would fail on these lateinit fields.
     */
    private lateinit var vList: RecyclerView
    private lateinit var adapter: SlimAdapter

    /** Asks before a fan is removed; the removal runs only when the user confirms (the app's dialog is a platform fragment). */
    private val presenterProvider = object {
        // The two buttons both dismiss the dialog; only the second one runs onConfirm, so
        // cancelling leaves the fan in place.
        fun show(@Suppress("UNUSED_PARAMETER") manager: FragmentManager, onConfirm: () -> Unit) {
            MeipianDialog.DialogBuilder(activity).setTitle("确定移除该粉丝吗？")
                .addButton("取消", true, MeipianDialog.ButtonListener { _, _, _ -> })
                .addButton("移除", true, MeipianDialog.ButtonListener { _, _, _ -> onConfirm() })
                .show3(activity.fragmentManager).showDialog()
        }
    }

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        // The list is looked up inside the container that was passed in, and that same container
        // is returned as the component's view.
        vList = container.findViewById(R.id.v_list)
        val layoutManager = LinearLayoutManager(activity)
        vList.layoutManager = layoutManager
        // Each FollowUser is bound by FollowUserInjector into the mine_item_follow_list row
        // layout.
        adapter = SlimAdapter.create().register(R.layout.mine_item_follow_list, FollowUserInjector<FollowUser>()).attachTo(vList)
        vList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Loads more only while scrolling down with the last row visible. For example,
                // with 20 rows, last visible position 19 >= 19 triggers doLoadMore.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= adapter.itemCount - 1) model.doLoadMore()
            }
        })
        return container
    }

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        // Unknown property names are ignored.
        when (propertyName) {
            "mine:follow:load:success", "mine:follow:set:refreshing" -> model.doRefresh()
            "mine:follow:onRefresh:success", "mine:follow:onLoadMore:success", "mine:follow:notifyDataSetChanged" ->
                adapter.updateData(ArrayList(model.followUsers))
            "remove:fans:success" -> {
                // The sender carries the removed user's id; it is matched against userID by its
                // string form.
                model.followUsers.removeAll { it.userID == sender.toString() }
                adapter.updateData(ArrayList(model.followUsers))
            }
        }
    }

    private fun bindFollowButton(button: CircleProgressButton, relationType: Int) {
        // All follow-button rendering for a relation type goes through this one helper, both on
        // first bind and after a follow change.
        FollowUiHelper.updateButtonState(button, relationType)
    }

    /** Follows ([follow] true) or stops following the row's user; the row shows the new relation. */
    private fun changeFollowState(button: CircleProgressButton, data: FollowUser, follow: Boolean) {
        // The loading state is shown before the request; on failure, relation_type is left
        // unchanged.
        button.showLoading(follow)
        FollowService.follow(follow, data.userID, model.sourceKeyMap, true, null, object : FollowListener {
            override fun success(jsonObject: JSONObject) {
                // Maps the old relation to the new one. Following turns 3 into 1 and anything else
                // into 2. Unfollowing turns 1 into 3 and anything else into 0.
                data.relation_type = if (follow) (if (data.relation_type == 3) 1 else 2) else (if (data.relation_type == 1) 3 else 0)
                bindFollowButton(button, data.relation_type)
                // The user id is posted on the default EventBus so any subscriber can react to the
                // follow change.
                EventBus.getDefault().post(if (follow) FollowAddMessage(data.userID) else FollowDeleteMessage(data.userID))
            }

            override fun failed(errorCode: Int) {
                button.applyState(follow)
            }
        })
    }

    /**
     * 设置数据绑定的绑定类对象
     *
     */
    inner class FollowUserInjector<T> : SlimInjector<FollowUser> {
        /**
         * Rows are recycled, so every view state set here is set in both branches of each
         * condition; that way no row keeps another user's avatar border, icons or visibility.
         */
        override fun onInject(data: FollowUser, injector: IViewInjector<*>) {
            val headImage = injector.findViewById(R.id.hiv_head_image) as AvatarView
            val authorIcon = injector.findViewById(R.id.iv_author) as MPDraweeView
            val vipIcon = injector.findViewById(R.id.iv_author_vip) as MPDraweeView
            val mFollowButton = injector.findViewById(R.id.button_follow) as CircleProgressButton
            val additionTv = injector.findViewById(R.id.tv_addtion) as TextView
            val userHeadImageBg = injector.findViewById(R.id.pendant_view) as MPDraweeView
            val headImageLiveState: View = injector.findViewById(R.id.user_head_image_live_state)

            userHeadImageBg.setImageURI(data.head_attach_img)

            val builder = injector.clicked(R.id.v_root_view, View.OnClickListener {
                // A user who is live opens the live room as audience. The __path__ value depends
                // on whether the row's uri names the fans list, the focus list, or neither.
                if (data.onlive == true) {
                    val supplier = data.uri ?: ""
                    val routerPath = "meipian://live/room?role=audience&anchor_id=${data.userID}&__path__=${when {
                        supplier.contains("follow_list_fans") -> "粉丝"
                        supplier.contains("follow_list_focus") -> "关注"
                        else -> "默认"
                    }}"
                    val postcard = RouterWrapper.buildPostcard(routerPath)
                    postcard?.navigation(activity)
                } else {
                    // Otherwise the row opens its own uri when it has one, and falls back to the
                    // user column screen keyed by author_id.
                    if (!TextUtils.isEmpty(data.getUri())) {
                        val routerPath = data.getUri()
                        val postcard = RouterWrapper.buildPostcard(routerPath)
                        postcard?.navigation()
                    } else {
                        ARouter.getInstance().build("/user/column")
                                .withString("author_id", data.getUserID())
                                .navigation()
                    }
                }
            })
            // A non-empty memo_name takes the place of the nickname; a null or blank signature
            // hides its line.
            builder.text(R.id.text_nickname, if (TextUtils.isEmpty(data.memo_name)) data.getNickname() else data.memo_name)
                    .text(R.id.text_signature, data.getSignature())
                    .visibility(R.id.text_signature, if (data.getSignature().isNullOrBlank()) View.GONE else View.VISIBLE)
                    .visibility(R.id.button_follow, if (bct.a().i() == data.getUserID()) View.INVISIBLE else View.VISIBLE)
                    .clicked(R.id.btnRemove, View.OnClickListener {
                        // The click is tracked first, before the confirm dialog opens, so it is
                        // counted even if the user cancels.
                        UmengTracker.track("UM_Event_ModularClick", mapOf(
                                "UM_Key_ButtonName" to "移除粉丝"
                        ))
                        presenterProvider.show(activity.supportFragmentManager, fun() {
                            val params = data.uri?.queryParams()
                            // A userID that is missing or not numeric is sent as 0, and a missing
                            // uri or __path__ parameter is sent as an empty string.
                            model.removeFans(data.userID?.toIntOrNull() ?: 0, params?.get("__path__") ?: "")
                        })
                    })
            val targetUserID = model.targetUserId
            // The remove button appears only when the target user equals bct.a().i() and
            // model.isFollow is false; in that case the follow area's end margin shrinks from 15dp
            // to 2dp.
            val isSelf = targetUserID == bct.a().i()
            injector.visibility(R.id.btnRemove,
                    if (isSelf && !model.isFollow) View.VISIBLE else View.GONE)
            (injector.findViewById<View>(R.id.rel_follow).layoutParams as? ViewGroup.MarginLayoutParams)
                    ?.setMarginEnd(if (isSelf && !model.isFollow) ViewUtils.dpToPx(2) else ViewUtils.dpToPx(15))


            // 头像
            if (data.onlive == true) {
                // A live user gets an empty badge argument and an orange 5px border. Either way
                // the live marker and the pendant image switch visibility in opposite directions.
                headImage.setAvatar(data.headImgURL, "")
                headImage.avatarView.hierarchy.setRoundingParams(headImage.avatarView.hierarchy
                        .roundingParams?.apply {
                            setBorderColor(Color.parseColor("#F07B38"))
                            setBorderWidth(5F)
                        })

                headImageLiveState.visibility = View.VISIBLE
                userHeadImageBg.visibility = View.GONE
            } else {
                // When not live, the border stays 5px wide but turns transparent, so a recycled
                // row loses the live border without changing its size.
                headImage.setAvatar(data.headImgURL, data.bedge_img_url)
                headImage.avatarView.hierarchy.setRoundingParams(headImage.avatarView.hierarchy
                        .roundingParams?.apply {
                            setBorderColor(Color.TRANSPARENT)
                            setBorderWidth(5F)
                        })
                headImageLiveState.visibility = View.GONE
                userHeadImageBg.visibility = View.VISIBLE
            }

            // 作者标签
            if (!TextUtils.isEmpty(data.label_img_url)) {
                // The label icon shows only when label_img_url is non-empty.
                authorIcon.visibility = View.VISIBLE
                authorIcon.setImageUrl(data.label_img_url)
            } else {
                authorIcon.setImageUrl("")
                authorIcon.visibility = View.GONE
            }

            // 关注
            bindFollowButton(mFollowButton, data.relation_type)
            // 附加信息
            if (TextUtils.isEmpty(data.addition)) {
                // The addition text line is hidden when the row has no addition.
                additionTv.visibility = View.GONE
            } else {
                additionTv.visibility = View.VISIBLE
                additionTv.text = data.addition
            }

            mFollowButton.setOnClickListener {
                // When checkLoginState returns true, the click stops here. The second argument
                // depends on model.isFollow and is 24 or 25.
                if (ServiceManager.requiredGet(LoginService::class.java)
                                .checkLoginState(activity, if (model.isFollow) 24 else 25)) return@setOnClickListener
                // Relation 0 and 3 start a follow, 1 and 2 stop one, and any other value does
                // nothing.
                when (data.relation_type) {
                    0 -> {
                        changeFollowState(mFollowButton, data, true)
                    }

                    1, 2 -> {
                        changeFollowState(mFollowButton, data, false)
                    }

                    3 -> {
                        changeFollowState(mFollowButton, data, true)
                    }

                    else -> {
                    }
                }

            }

            //判断是否显示 vip 会员
            val memberStatus = data.member_status
            val isMine = data.getUserID() == bct.a().i()
            val findImg = data.member_img
            // The VIP icon needs a member_img. For other users it also needs member_status == 2;
            // for the user equal to bct.a().i() it always shows.
            if (TextUtils.isEmpty(findImg)) {
                vipIcon.visibility = View.GONE
            } else {
                if (!isMine) {
                    vipIcon.visibility = if (memberStatus == 2) View.VISIBLE else View.GONE
                } else {
                    vipIcon.visibility = View.VISIBLE
                }
                vipIcon.setImageUrl(findImg)
                // Tapping the icon opens the same uri or user column as the row, but the uri route
                // is given the activity.
                vipIcon.setOnClickListener {
                    if (!TextUtils.isEmpty(data.getUri())) {
                        val routerPath = data.getUri()
                        val postcard = RouterWrapper.buildPostcard(routerPath)
                        postcard?.navigation(activity)
                    } else {
                        ARouter.getInstance().build("/user/column")
                                .withString("author_id", data.getUserID())
                                .navigation()
                    }
                    // The source is "mine" when the row's user equals bct.a().i(), otherwise
                    // "other".
                    EventTracker.getInstance().trackViewClickExt1("member_icon", "click", JSONObject().apply {
                        put("author_id", data.getUserID())
                        put("type", "user")
                        put("source", if (data.getUserID() == bct.a().i()) "mine" else "other")
                    }.toJSONString())
                }
            }
        }
    }

}
