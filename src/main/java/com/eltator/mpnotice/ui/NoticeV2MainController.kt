/*
 * Runs the message screen: it builds the layout, wires a recycler list that mixes four row kinds,
 * and turns keyed events from NoticeMainModel into list and banner updates. The model owns the row
 * list returned by getAllMsgData(). The view shows that list and the recommended-user refuse
 * handler removes from it, so adapter positions and model indexes must stay in step. a(inflater,
 * container) must run before any event arrives, because the lateinit views are assigned only
 * there. Row taps and avatar taps branch on each item's "category" value: they open chat screens,
 * routes or an official session, and they send tracking events.
 */
package com.eltator.mpnotice.ui

import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.component.impl.ServiceManager
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mptools.DateDisplayUtils
import com.eltator.ivwen.mptools.NotificationSettingsHelper
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.service.CustomerServiceApi
import com.eltator.ivwen.service.FollowService
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpnotice.R
import com.eltator.mpnotice.yxin.YunxinManager
import com.eltator.mpnotice.yxin.main.activity.YXChatActivity
import com.eltator.mpui.actionSheetView.ActionSheetModel
import com.eltator.mpui.actionSheetView.CustomActionSheetView
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.circleprogressbutton.CircleProgressButton
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.eltator.mpui.mpwidgets.MPRecyclerView
import com.eltator.mpui.mpwidgets.OnExposureListener
import com.eltator.mpui.mpwidgets.bindExposure
import com.eltator.mpui.mpwidgets.rebindExposure
import com.eltator.mpui.spannabletextview.NoticeSpannableTextView
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.RecommendedFriend
import com.umeng.apm.monitor.BridgedFragmentViewController
import com.umeng.apm.monitor.NotifyingViewModel
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.GlobalKvStore
import net.idik.lib.slimadapter.viewinjector.IViewInjector as bsi
import net.idik.lib.slimadapter.SlimInjector as d

import java.util.Date
import java.util.HashMap
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * The class is both the swipe listener and the click listener for its own views, so onRefresh,
 * onLoadMore and onClick below receive callbacks from views created in a(inflater, container).
 */
class NoticeV2MainController(activity: FragmentActivity, override var model: NoticeMainModel) : BridgedFragmentViewController<NoticeMainModel>(activity), MPRecyclerView.OnSwipeListener, View.OnClickListener {

    /**
     * All six views are assigned in a(inflater, container); touching any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var noticeRv: MPRecyclerView
    private lateinit var noticePushTipsCl: ConstraintLayout
    private lateinit var noticeOpenTv: TextView
    private lateinit var noticeTipCloseIv: ImageView
    private lateinit var noticeCreateChat: TextView
    private lateinit var noticeSettingRl: RelativeLayout

    /**
     * Replaces the model that every later event handler reads from.
     */
    override fun a(model: NoticeMainModel) {
        this.model = model as NoticeMainModel
    }

    override fun d(): NoticeMainModel {
        return model
    }

    override fun a(cause: Exception) {

    }

    /**
     * Receives model events by key and applies them on the UI thread. When w() yields null, the
     * whole block is skipped and the event is dropped. The meaning of sender depends on the key: a
     * Boolean for the data-update and permission keys, an Int position for the single-item keys.
     */
    override fun a(sender: Any, key: String) {
        w()?.runOnUiThread {
            when(key){
                "notice_v2:list:load:nodata" -> {
                        noticeRv.setLoadStatus(2)
                }
                "NoticeV2MainModel:update:data" -> {
                    // The load status is set before the new data is attached. Load status 4 is
                    // also used for the error and clear-all keys.
                    noticeRv.setLoadStatus(4)

                    // The model's own list object is handed to the view, so later removals from
                    // that list show up after an adapter notification.
                    noticeRv.setData(model.getAllMsgData()) //刷新adapter数据

                    // Here sender is read as a Boolean. True turns load-more off and false turns
                    // it on. Load-more starts disabled in a(inflater, container) and can only be
                    // re-enabled here.
                    noticeRv.setEnableLoadMore((!(sender as Boolean)))

                    // Exposure is rebound only while the fragment is resumed. Otherwise the model
                    // can trigger it later through the noticeexposureWhenFragmentResume key.
                    if (model.isFragmentResume()){
                        noticeRv.rebindExposure(scrollListener)
                    }
                }
                "NoticeV2MainModel:update:singleitem" -> {
                    // sender is the adapter position of the changed row; a non-Int sender throws
                    // ClassCastException.
                    noticeRv.adapter.notifyItemChanged((sender as Int))
                }
                "NoticeV2MainModel:remove:singleitem" -> {
                    // Only the removal is announced. The model is expected to have removed the
                    // item from the list it shares with the view before sending this key.
                    noticeRv.adapter.notifyItemRemoved(sender as Int)
                }
                "NoticeV2MainModel:update:nodata" -> {
                    noticeRv.setLoadStatus(2)
                }
                "NoticeV2MainModel:update:error" -> {
                    noticeRv.setLoadStatus(4)
                }
                "NoticeV2MainModel:notice:push:permission" -> {
                    // sender as a Boolean decides whether the push-permission bar is shown (true)
                    // or removed from layout (false).
                    noticePushTipsCl.visibility = if (sender as Boolean) View.VISIBLE else View.GONE
                }
                "NoticeV2MainModel:clear:all" -> {
                    noticeRv.setLoadStatus(4)
                    noticeRv.setData(model.getAllMsgData())
                }
                "NoticeV2MainModel:noticeexposureWhenFragmentResume" -> {
                    noticeRv.rebindExposure(scrollListener)
                }
                "NoticeV2MainModel:notice:push:permission:umengtrack" -> {
                    // The exposure event is tracked only while the bar is actually visible, so a
                    // hidden bar sends nothing.
                    if (noticePushTipsCl.visibility == View.VISIBLE){
                        val json = JSONObject()
                        json.put("UM_Key_ButtonName", "消息页面-顶部吸顶：去开启")
                        UmengTracker.track("UM_Event_ButtonExposure", json)
                    }
                }
            }
        }
    }

    override fun b(): Boolean {
        return true
    }

    /**
     * Inflates without attaching to the container, binds the views and the four click targets,
     * then puts the list into its starting state. Refresh and load-more both start off, and
     * load-more is enabled only by the update:data event.
     */
    override fun a(inflater: LayoutInflater, container: ViewGroup): View {
        val root = inflater.inflate(R.layout.notice_v2_fragment_main_layout, container, false)

        noticeRv = root.findViewById(R.id.notice_main_mv)
        noticePushTipsCl = root.findViewById(R.id.notice_fragment_main_push_tips_include_layout)
        noticeOpenTv = root.findViewById(R.id.v_right_text)
        noticeTipCloseIv = root.findViewById(R.id.notice_main_home_tips_close_iv)
        noticeCreateChat = root.findViewById(R.id.notice_main_home_right_tv)
        noticeSettingRl = root.findViewById(R.id.notice_home_setting_rl)

        // All four click targets share this class's onClick, wrapped by ClickUtils.disableReclick.
        noticeOpenTv.setOnClickListener(ClickUtils.disableReclick(this))
        noticeTipCloseIv.setOnClickListener(ClickUtils.disableReclick(this))
        noticeCreateChat.setOnClickListener(ClickUtils.disableReclick(this))
        noticeSettingRl.setOnClickListener(ClickUtils.disableReclick(this))


        initSlimAdapter()
        noticeRv.setOnSwipeListener(this)
        noticeRv.setLoadStatus(1)
        noticeRv.setEnableRefresh(false)
        noticeRv.setEnableLoadMore(false)

        // Exposure binding comes after the adapter and listeners are set up. scrollListener is a
        // property initialized at construction, so it already exists here.
        noticeRv.bindExposure(scrollListener) //最后调用数据上报
        return root
    }

    override fun onRefresh() {
        // Refresh is disabled in a(inflater, container), so this runs only if something turns
        // refresh back on.
        model.registerRefreshListener()
    }

    override fun onLoadMore() {
        // Loading more fetches further recommended users through the model.
        model.fetchRecommendUser(true)
    }

    private fun requestPage(page: Int) {
        // Passes the exposed page number straight to the model.
        model.exposureResult(page)
    }

    /**
     * Only page exposure is forwarded; the visible-range callback is left empty.
     */
    private val scrollListener = object : OnExposureListener {
        override fun onExposure(page: Int) {
            requestPage(page)
        }

        override fun onVisibleRange(first: Int, last: Int) {
        }
    }

    /**
     * Registers four layouts on the list. Each layout is bound to items of its injector's type
     * argument: JSONObject message rows, RecommendedFriend rows, String items for the tips layout
     * and Int items for the no-more row.
     */
    private fun initSlimAdapter() {
        noticeRv.register(R.layout.notice_v2_fragment_main_ui_item_message, object : d<JSONObject> {
            override fun onInject(data: JSONObject?, injector: bsi<out bsi<*>>?) {
                // data must be non-null; a null item throws at the !! before anything is bound.
                val category = SafeJsonGetters.a(data!!, "category", true)
                // One row layout holds two blocks. fans and interaction items show only the
                // notice_item_root2_rl block, and every other category shows only the title,
                // content, fail, time and count views.
                if (category == "fans" || category == "interaction") {
                    injector!!.gone(R.id.notice_home_ui_item_title)
                    injector.gone(R.id.notice_home_ui_item_content)
                    injector.gone(R.id.notice_home_ui_msg_fail)
                    injector.gone(R.id.notice_home_ui_item_time)
                    injector.gone(R.id.notice_home_ui_item_count)
                    injector.visible(R.id.notice_item_root2_rl)
                } else {
                    injector!!.visible(R.id.notice_home_ui_item_title)
                    injector.visible(R.id.notice_home_ui_item_content)
                    injector.visible(R.id.notice_home_ui_msg_fail)
                    injector.visible(R.id.notice_home_ui_item_time)
                    injector.visible(R.id.notice_home_ui_item_count)
                    injector.gone(R.id.notice_item_root2_rl)
                }
                // The second block's content is cleared first. For fans and interaction it is
                // filled again by contentSpanSet; for other categories that block stays hidden.
                injector.text(R.id.notice_home_ui_item_2_content, "")
                // The avatar tap has its own routing. For fans and interaction it repeats the
                // tracking, reset and navigation that itemClick performs for those categories.
                injector.clicked(R.id.notice_home_ui_item_face, ClickUtils.disableReclick(View.OnClickListener { v ->
                    when (category) {
                        "fans", "interaction" -> {
                            val json3 = JSONObject()
                            json3.put("UM_Key_Messagetitle", SafeJsonGetters.a(data, "title", true))
                            json3.put("UM_Key_OuterMessageType", SafeJsonGetters.a(data, "type", true))
                            UmengTracker.track("UM_Event_InteractMessageClick", json3)
                            model.resetMessage(data)
                            RouterWrapper.buildPostcard(data.getString("uri"))?.navigation(w())
                        }
                        "notice_type_stranger" -> {
                            YunxinManager.openChat(
                                w(),
                                data.getString("title"),
                                data.getString("icon"),
                                data.getString("bedge_icon"),
                                data.getString("sender_user_id")
                            )

                        }
                        "notice_type_p2p" -> {
                            // The id is read as an int. A missing or zero sender_user_id opens
                            // nothing.
                            val userId = data.getIntValue("sender_user_id")
                            if (userId != 0) {
                                RouterWrapper.buildPostcard("meipian://user/column?author_id=$userId")?.navigation()
                            }
                        }
                        else -> {
                            // For other categories the route comes from the uri inside
                            // account_info. If account_info is absent, null is passed to
                            // buildPostcard, and the ?. skips navigation when no postcard comes
                            // back.
                            val accountInfo = SafeJsonGetters.a(data, "account_info", true, null as JSONObject?)
                            val uri = if (accountInfo != null) SafeJsonGetters.a(accountInfo, "uri", true) else null
                            RouterWrapper.buildPostcard(uri)?.navigation(w())
                        }
                    }
                }))
                injector.clicked(R.id.notice_fragment_main_ui_root_layout, ClickUtils.disableReclick(View.OnClickListener {
                    itemClick(data)
                }))

                // The long press always returns true, so it is consumed even for fans and
                // interaction rows, which get no action sheet.
                injector.longClicked(R.id.notice_fragment_main_ui_root_layout, View.OnLongClickListener {
                    if (category != "fans" && category != "interaction") {
                        // The sheet offers one red "删除" entry. Its text is matched again in
                        // onItemClick below.
                        val actionSheetView = CustomActionSheetView.newInstanceWithTypeAndPaddingFromModels(
                            1,
                            5,
                            ActionSheetModel("删除", false, "#F04638", R.drawable.notice_icon_menu_delete_red)
                        )
                        actionSheetView?.show(w()!!.fragmentManager, "notice_msg_delete")
                        actionSheetView?.setListener(object : CustomActionSheetView.OnActionSheetListener {
                            override fun onCancel() {
                            }

                            // Each delete path first removes the item through the model and then
                            // cleans up by category. p2p deletes the recent contact for
                            // sender_user_id, stranger removes the non-notice contacts, and every
                            // other category calls summaryDelete.
                            override fun onItemClick(position: Int, entity: String) {
                                if (!TextUtils.isEmpty(entity) && TextUtils.equals(entity, "删除")) {
                                    when (category) {
                                        "notice_type_p2p" -> {
                                            model.removeMessage(data)
                                            YunxinManager.getInstance().deleteRecentContact(data.getString("sender_user_id"))

                                        }
                                        "notice_type_stranger" -> {
                                            model.removeMessage(data)
                                            YunxinManager.getInstance().removeNonNoticeContacts()
                                        }
                                        else -> {
                                            model.removeMessage(data)
                                            model.summaryDelete(category, data)

                                        }
                                    }
                                }
                            }
                        })
                    }
                    true
                })

                //判断是否有用户体系
                val userJO = SafeJsonGetters.a(data, "account_info", true, null as JSONObject?)
                // The face view is cast to AvatarView for every category. Setting the fade
                // duration to 0 makes a rebound avatar appear without a fade.
                val imgView = injector.findViewById<View>(R.id.notice_home_ui_item_face) as AvatarView
                imgView.avatarView?.hierarchy?.setFadeDuration(0)
                // Avatar source by category: stranger rows use a fixed drawable, p2p rows use the
                // item's own icon and bedge_icon, and all others use head_img_url and
                // badge_img_url from account_info.
                if (category == "notice_type_stranger") {
                    imgView.setAvatarActualImageResource(R.drawable.news_icon_no)

                } else if (category == "notice_type_p2p") {
                    imgView.setAvatar(SafeJsonGetters.a(data, "icon", true), SafeJsonGetters.a(data, "bedge_icon", true))
                } else {
                    imgView.setAvatar(SafeJsonGetters.a(userJO, "head_img_url", true), SafeJsonGetters.a(userJO, "badge_img_url", true))
                }
                if (category == "interaction" || category == "fans") {
                    val countTextView = injector.findViewById<View>(R.id.notice_home_ui_item_2_count) as TextView
                    // The badge shows only when unread_count exists and is above 0. Its text caps
                    // at "999+"; for example 1200 shows "999+" and 7 shows "7".
                    val isNoticeUnRead = data.containsKey("unread_count") && data.getIntValue("unread_count") > 0
                    countTextView.visibility = if (isNoticeUnRead) View.VISIBLE else View.GONE
                    countTextView.text = if (data.getIntValue("unread_count") > 999) "999+" else SafeJsonGetters.a(data, "unread_count", true)

                    val rightIconView = injector.findViewById<View>(R.id.notice_main_item_rightarrow_iv) as ImageView
                    // The right arrow is the inverse of the badge: it is visible only when there
                    // is no positive unread_count.
                    rightIconView.visibility =
                        if (data.containsKey("unread_count") && data.getIntValue("unread_count") > 0)
                            View.GONE
                        else
                            View.VISIBLE

                    val titleTextView = injector.findViewById<View>(R.id.notice_home_ui_item_2_title) as TextView
                    // In this block the title is the account_info nickname, not the item's title
                    // field.
                    titleTextView.text = SafeJsonGetters.a(userJO, "nickname", true)

                    val contentTextView = injector.findViewById<View>(R.id.notice_home_ui_item_2_content) as NoticeSpannableTextView
                    val json = SafeJsonGetters.a(data, "content", true, null as JSONObject?)
                    contentSpanSet(contentTextView, json)

                } else {
                    //未读消息数量
                    val countTextView = injector.findViewById<View>(R.id.notice_home_ui_item_count) as TextView
                    // Unread count sums the two counters, treating a missing key as 0. For example
                    // unread_count 3 and mix_yx_unread_count 2 shows "5", while 998 and 5 give
                    // 1003 and show "999+".
                    val unreadCount = (if (data.containsKey("unread_count")) data.getIntValue("unread_count") else 0) +
                        (if (data.containsKey("mix_yx_unread_count")) data.getIntValue("mix_yx_unread_count") else 0)
                    countTextView.visibility = if (unreadCount > 0) View.VISIBLE else View.GONE
                    countTextView.text = if (unreadCount > 999) "999+" else unreadCount.toString()

                    val titleTextView = injector.findViewById<View>(R.id.notice_home_ui_item_title) as TextView
                    // Chat categories show the item's own title; every other category shows the
                    // account_info nickname.
                    titleTextView.text = if (category == "notice_type_stranger" || category == "notice_type_p2p") {
                        SafeJsonGetters.a(data, "title", true)
                    } else SafeJsonGetters.a(userJO, "nickname", true)

                    val contentTextView = injector.findViewById<View>(R.id.notice_home_ui_item_content) as NoticeSpannableTextView
                    // Chat categories carry plain text in content. Other categories carry a
                    // template object that contentSpanSet expands.
                    if (category == "notice_type_p2p" || category == "notice_type_stranger") {
                        val content = SafeJsonGetters.a(data, "content", true)
                        contentTextView.text = content
                    } else {
                        val json = SafeJsonGetters.a(data, "content", true, null as JSONObject?)
                        contentSpanSet(contentTextView, json)
                    }
                    val timeTextView = injector.findViewById<View>(R.id.notice_home_ui_item_time) as TextView
                    // updated_at is treated as seconds. Multiplying by 1000 gives the milliseconds
                    // that Date takes, so 120 becomes 120000.
                    val time = SafeJsonGetters.d(data, "updated_at", true) * 1000
                    timeTextView.text = DateDisplayUtils.formatRelativeTime(Date(time))
                    val errorImgView = injector.findViewById<View>(R.id.notice_home_ui_msg_fail) as ImageView
                    // The failure icon shows only when last_msg_status is present and equals
                    // MsgStatusEnum.fail.value. A missing status counts as not failed.
                    errorImgView.visibility = if (!data.containsKey("last_msg_status") || data.getIntValue("last_msg_status") != MsgStatusEnum.fail.value)
                        View.GONE
                    else
                        View.VISIBLE
                }
            }
        })
            .register(R.layout.notice_main_item_follow_list_refuse, RecommendUserInjector(this))
            .register(R.layout.notice_v2_fragment_main_recommenduser_tips_layout, PlaceholderInjector)
            .register(R.layout.notice_item_rcmduser_nomore, NoMoreInjector)
    }

    /**
     * Binds one recommended-user row. It holds the controller so it can reach w(), the model's
     * shared list and noticeRv from the follow and refuse callbacks.
     */
    class RecommendUserInjector(val outer: NoticeV2MainController) : d<RecommendedFriend> {

        override fun onInject(data: RecommendedFriend?, injector: bsi<out bsi<*>>?) {
            val views = injector!!.findViewById<View>(R.id.v_root_view) as View
            val headImageView = injector.findViewById<View>(R.id.hiv_head_image) as AvatarView
            val authorImageView = injector.findViewById<View>(R.id.iv_author) as MPDraweeView
            val followButton = injector.findViewById<View>(R.id.button_follow) as CircleProgressButton
            val nicknameTv = injector.findViewById<View>(R.id.text_nickname) as TextView
            val vipImageView = injector.findViewById<View>(R.id.iv_author_vip) as MPDraweeView
            val signatureTv = injector.findViewById<View>(R.id.text_signature) as TextView
            val refuseRl = views.findViewById<RelativeLayout>(R.id.v_refuse_button)
            val liveStateBackgroundView = injector.findViewById<View>(R.id.user_head_image_live_state)

            // data must be non-null; the first !! throws before any view is filled.
            ServiceManager.get(CustomerServiceApi::class.java)?.setTrackInfoByFollowUiHelper(views, data!!.uri, data.user_id.toString()) {}

            // A non-empty memo_name takes priority over nickname.
            if (!TextUtils.isEmpty(data!!.memo_name)) {
                nicknameTv.text = data.memo_name // 备注
            } else {
                nicknameTv.text = data.nickname
            }
            signatureTv.text = data.rcmd_word // rcmd
            // The follow button is made INVISIBLE rather than GONE when the user id equals the
            // string from bct.a().i(). INVISIBLE keeps the row's layout unchanged.
            followButton.visibility = if (bct.a().i() != data.user_id.toString()) View.VISIBLE else View.INVISIBLE

            //头像，头像框，vip
            headImageView.avatarView.hierarchy.setFadeDuration(0)
            // Live users get an orange 5px border with no badge image and the live-state frame.
            // Others get their badge with a transparent border of the same width, so the avatar
            // size does not change between the two states.
            if (data.isOnlive) {
                headImageView.setAvatar(data.head_img_url, "")
                // roundingParams may be null, hence the this?. calls. The object is assigned back
                // so the hierarchy applies the changed border.
                headImageView.avatarView.hierarchy.roundingParams =
                    headImageView.avatarView.hierarchy
                        .roundingParams.apply {
                        this?.setBorderColor(Color.parseColor("#F07B38"))
                        this?.setBorderWidth(5f)
                    }
                liveStateBackgroundView.visibility = View.VISIBLE // 显示直播状态外框
            } else {
                headImageView.setAvatar(data.head_img_url, data.bedge_img)
                headImageView.avatarView.hierarchy.roundingParams =
                    headImageView.avatarView.hierarchy
                        .roundingParams.apply {
                        this?.setBorderColor(Color.TRANSPARENT)
                        this?.setBorderWidth(5f)
                    }
                liveStateBackgroundView.visibility = View.GONE // 隐藏直播状态外框
            }

            if (!TextUtils.isEmpty(data.label_img)) {
                authorImageView.visibility = View.VISIBLE
                authorImageView.setImageUrl(data.label_img)
            } else {
                // The label image URL is cleared before hiding, so a reused row does not keep a
                // previous user's label.
                authorImageView.setImageUrl("")
                authorImageView.visibility = View.GONE
            }
            if (!TextUtils.isEmpty(data.member_img)) {
                vipImageView.setImageUrl(data.member_img)
                vipImageView.visibility = View.VISIBLE
            } else {
                vipImageView.visibility = View.GONE
            }

            ServiceManager.get(CustomerServiceApi::class.java)?.updateButtonStateByFollowUiHelper(followButton, data.relation_type)
            // Every query parameter of the item's uri is copied into params, with null values
            // stored as "". item_type is written afterwards, so a uri containing item_type=3 still
            // ends up with "16".
            val params = HashMap<String, String>()
            if (!TextUtils.isEmpty(data.uri)) {
                val uri = Uri.parse(data.uri)
                if (uri != null) {
                    for (key in uri.queryParameterNames) {
                        var queryParameter = uri.getQueryParameter(key)
                        if (queryParameter == null) {
                            queryParameter = ""
                        }
                        params[key] = queryParameter
                    }
                }
            }
            params["item_type"] = (16).toString()
            // The follow helper receives the button, the user id, the current relation, the params
            // and a JSON payload. Its callback stores the new relation on the item and refreshes
            // the whole list, so the button is redrawn from relation_type on the next bind.
            ServiceManager.get(CustomerServiceApi::class.java)?.doFollowButtonLogicByFollowUiHelper(
                outer.w(),
                followButton,
                data.user_id.toString(),
                data.relation_type,
                params,
                JSONObject().apply {
                    put("page", "notice")
                    put("type", "21")//接口要求的type
                    put("rcmd_reason", data.rcmd_word)
                },
                9,
                { relation ->
                    data.relation_type = relation
                    outer.noticeRv.notifyDataChanged()
                }
            )

            refuseRl.setOnClickListener(ClickUtils.disableReclick(View.OnClickListener {
                // The item is looked up by index in the model's list, and that index is used as
                // the adapter position. A second tap after removal finds -1 and does nothing.
                val adapterPos = outer.model.getAllMsgData().indexOf(data)
                if (adapterPos >= 0) {
                    outer.model.getAllMsgData().removeAt(adapterPos)
                    outer.noticeRv.adapter.notifyItemRemoved(adapterPos)
                    // The refusal is reported only after the row has been removed locally.
                    FollowService.reportRefuse(data.user_id, 1610, "", RouterWrapper.getSourceKeyMap(data.uri))
                }
            }))
        }
    }

    /**
     * The Int item's value is ignored; the row always shows the fixed no-more text.
     */
    private object NoMoreInjector : d<Int> {
        override fun onInject(data: Int?, injector: bsi<out bsi<*>>?) {
            injector!!.text(R.id.notice_rcmduser_nomore_tv, "没有更多内容了")
        }
    }

    /**
     * The tips layout is static, so String items need no binding.
     */
    private object PlaceholderInjector : d<String> {
        override fun onInject(data: String?, injector: bsi<out bsi<*>>?) {
        }
    }


    /**
     * Dispatches clicks by view id. Ids other than the four registered targets fall through with
     * no action.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.v_right_text -> {
                NotificationSettingsHelper.openNotificationSettings(w()!!)
                val json = JSONObject()
                json.put("UM_Key_ButtonName", "去开启")
                UmengTracker.track("UM_Event_ModularClick", json)
            }
            R.id.notice_main_home_tips_close_iv -> {
                // The close time in milliseconds is stored under notice_push_tips_close_time, then
                // the bar is hidden at once.
                GlobalKvStore.b("notice_push_tips_close_time", System.currentTimeMillis())
                noticePushTipsCl.visibility = View.GONE
            }
            R.id.notice_main_home_right_tv -> {
                val json = JSONObject()
                json.put("UM_Key_ButtonName", "创建聊天")
                UmengTracker.track("UM_Event_ModularClick", json)

                RouterWrapper.buildPostcard("/notice/friend_search")?.navigation(w())
            }

            R.id.notice_home_setting_rl -> {
                val json = JSONObject()
                json.put("UM_Key_ButtonName", "消息提醒设置")
                UmengTracker.track("UM_Event_ModularClick", json)

                // Opens the reminder settings route, passing growthLoginData as a JSON string
                // holding type 28.
                val postCard = ARouter.getInstance().build("/notice/list")
                val growLogin = JSONObject()
                growLogin.put("type", 28)
                postCard.withString("growthLoginData", growLogin.toJSONString()).navigation(w())
            }


        }
    }

    /**
     * Expands a template such as "{0} liked {1}" by replacing each "{n}" with the text of the n-th
     * replace entry, then makes every occurrence of each text clickable to that entry's uri. With
     * entries "user" and "your post" the result is "user liked your post", with spans over 0–4 and
     * 11–20. The view is hidden when the final template is empty.
     */
    fun contentSpanSet(contentTextView: NoticeSpannableTextView, json: JSONObject) {
        var template = SafeJsonGetters.a(json, "template", true)
        val replaces = SafeJsonGetters.a(json, "replace", true, null as JSONArray?)
        // With no replace entries the template is shown as plain text, and no span or link
        // movement method is set.
        if (replaces == null || replaces.isEmpty()) {
            contentTextView.text = template
        } else {
            // n counts every array element, including entries that are not JSONObject. Such
            // entries are skipped, so their "{n}" placeholders stay in the text.
            for ((n, replace) in replaces.withIndex()) {
                if (replace is JSONObject) {
                    val content = SafeJsonGetters.a(replace, "text", true)
                    template = template.replace("{${n}}", content)
                }
            }
            val s = SpannableString(template)
            if (!TextUtils.isEmpty(template)) {
                for (replace in replaces) {
                    if (replace is JSONObject) {
                        val content = SafeJsonGetters.a(replace, "text", true)
                        // Pattern.quote makes the replacement text match literally, so characters
                        // like "." or "(" are not treated as regex syntax.
                        val pattern = "${Pattern.quote(content)}"
                        val p = Pattern.compile(pattern)
                        val m: Matcher = p.matcher(template)
                        // Every occurrence of the text gets a span. Text that also appears
                        // elsewhere in the template becomes clickable there too.
                        while (m.find()) {
                            val start = m.start()
                            if (-1 != start) {
                                s.setSpan(object : ClickableSpan() {
                                    override fun onClick(widget: View) {
                                        val uri = SafeJsonGetters.a(replace, "uri", true)
                                        RouterWrapper.buildPostcard(uri)?.navigation(w())
                                    }

                                    override fun updateDrawState(ds: TextPaint) {
                                        ds.color = Color.parseColor("#18407D")
                                        ds.isUnderlineText = false
                                    }
                                }, start, start + content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            }
                        }
                    }
                }
            }
            contentTextView.text = s

            // The same LinkTouchMovementMethod instance is given to both the custom setter and
            // movementMethod, so taps on the spans reach their onClick.
            val movementMethod = com.eltator.mpui.spannabletextview.LinkTouchMovementMethod()
            contentTextView.setLinkTouchMovementMethod(movementMethod)
            contentTextView.movementMethod = movementMethod
            contentTextView.setHintTextColor(ContextCompat.getColor(w()!!, R.color.transprent))

        }
        // Visibility is decided from the template after replacement, on both the plain and the
        // span path.
        if (!TextUtils.isEmpty(template)) {
            contentTextView.visibility = View.VISIBLE
        } else {
            contentTextView.visibility = View.GONE
        }
    }

    /**
     * Handles a row tap by category. Stranger and p2p rows open a chat screen, send their tracking
     * event and return early without resetting the message. The other branches fall through to
     * resetMessage and navigation to the item's uri.
     */
    private fun itemClick(data: JSONObject) {
        val category = SafeJsonGetters.a(data, "category", true)
        if (category == "notice_type_stranger") {
            //跳转
            YXChatActivity.start(w()!!)
            val json = JSONObject()
            json.put("UM_Key_IsStranger", "陌生人")
            UmengTracker.track("UM_Event_LetterMessageClick", json)
            return
        } else if (category == "notice_type_p2p") {
            val mine = data.getIntValue("sender_user_id")
            // Official accounts open the system-notice session route. Each query value is passed
            // through Uri.encode, so titles containing "&" or spaces do not break the route.
            if (model.isNoticeOfficeAccount(mine.toInt())) {
                RouterWrapper.buildPostcard(
                    "meipian://notice/sysnotice_session?nick_name=${Uri.encode(data.getString("title"))}&user_id=${Uri.encode(data.getString("sender_user_id"))}&bedge_url=${Uri.encode(SafeJsonGetters.a(data, "bedge_icon", true))}&avatar=${Uri.encode(SafeJsonGetters.a(data, "icon", true))}"
                )
                    ?.navigation()
            } else {
                YunxinManager.openChat(
                    w(),
                    data.getString("title"),
                    data.getString("icon"),
                    data.getString("bedge_icon"),
                    data.getString("sender_user_id")
                )
            }
            val json = JSONObject()
            json.put("UM_Key_IsStranger", "非陌生人")
            UmengTracker.track("UM_Event_LetterMessageClick", json)
            return
        } else if (category == "interaction" || category == "fans") {
            val json3 = JSONObject()
            json3.put("UM_Key_Messagetitle", SafeJsonGetters.a(data, "title", true))
            json3.put("UM_Key_OuterMessageType", SafeJsonGetters.a(data, "type", true))
            UmengTracker.track("UM_Event_InteractMessageClick", json3)


        } else {
            val userJO = SafeJsonGetters.a(data, "account_info", true, null as JSONObject?)
            // A missing account_info gives a null id, which is checked as 0.
            val author_id = if (userJO != null) SafeJsonGetters.c(userJO, "id", true) else null
            if (model.isNoticeOfficeAccount(author_id ?: 0)) {
                val json = JSONObject()
                json.put("UM_Key_OfficialAccountID", author_id)
                //官方通知大类的打点增加官方账号的UUid
                UmengTracker.track("UM_Event_OfficialMessageClick", json)
            }

        }
        // Runs only for fans, interaction and the final category branch. It resets the message
        // before navigating, and the ?. skips navigation when no postcard comes back.
        model.resetMessage(data)
        RouterWrapper.buildPostcard(data.getString("uri"))?.navigation(w())

    }

}
