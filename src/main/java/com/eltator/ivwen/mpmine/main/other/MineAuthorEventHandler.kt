/*
 * Handles named UI events for an author's profile page by dispatching on the event-name string and
 * updating the header views, the action bar, the tab pages and the child fragment models that are
 * reached through host.view. Most branches read the "author" JSON object from
 * host.view.model.data. Header data rebuilds the tab list and schedules a follow tip; the
 * fragments event copies author fields into the child fragment models and starts their loads.
 * Follow events restyle the follow button through FollowButtonStyleBinder and pass the new follow
 * state to AppPropertyChangeHub.a. Event names that match no branch are ignored.
 */
package com.eltator.ivwen.mpmine.main.other

import com.umeng.apm.monitor.bct

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseFragment
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mpcommon.bean.eventbus.UserInfoVisit
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mvvm2.ui.ActionBarController
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.net.MPApiThrowable
import com.eltator.mpui.MPFollowTipModel
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.getJSONObject
import com.umeng.apm.monitor.AppPropertyChangeHub
import com.umeng.apm.monitor.c
import org.greenrobot.eventbus.EventBus

/**
 * Implements the function type (MPLayout, Any, String) -> Unit, so the handler can be passed
 * wherever a plain callback of that shape is expected; host is internal so binders given this
 * handler can reach the fragment host.
 */
internal class MineAuthorEventHandler(
    internal val host: MineFragmentHost,
    private val actionBar: ActionBarController,
    private val followButtonStyleBinder: FollowButtonStyleBinder,
    private val certificationInfoSetter: CertificationInfoSetter
) : (MPLayout, Any, String) -> Unit {

    /**
     * sender carries event-specific data: an error object for "remove:fans:failed" and a code
     * string for the recommend-user event; the other branches ignore it.
     */
    override fun invoke(ui: MPLayout, sender: Any, name: String) {
        when (name) {
            "MineAuthorModel:event:load" -> {
                // Resets the avatar, the name, the signature and the three counters before new
                // data arrives, so nothing from a previously shown author stays on screen.
                ui.withView(R.id.mine_ui_author_face, AvatarDefaultBinder)
                ui.withView(
                    R.id.mine_ui_author_name_txt,
                    NicknameLabelBinder
                )
                ui.withView(
                    R.id.mine_ui_author_sub,
                    TextResetBinder
                )
                ui.withView(
                    R.id.mine_ui_author_following_num,
                    TextResetBinder
                )
                ui.withView(
                    R.id.mine_ui_author_follower_num,
                    TextResetBinder
                )
                ui.withView(
                    R.id.mine_ui_author_read_num,
                    TextResetBinder
                )
                // The works list and the containers are emptied first and their models are then
                // called with a load-success name, so the child lists redraw as empty rather than
                // keeping the old author's items.
                host.view.getColumnWorksListFragment().model.worksList.clear()
                host.view.getColumnWorksListFragment().model.a("column:works:load:success")
                host.view.getMineWorksFragment().model.containers.clear()
                host.view.getMineWorksFragment().model.a("mine:container:load:success")
                host.view.getMineFavoriteFragment().model.a("mine:favorite:clear")
            }
            "MineAuthorModel:event:header:data" -> {
                ui.withView(R.id.v_swipe, SwipeStopBinder)
                val data = host.view.model.data.getJSONObject("author")
                // Posts a UserInfoVisit carrying the author id on the default EventBus; other
                // subscribers receive it before the page layout is rebuilt.
                EventBus.getDefault().post(UserInfoVisit(host.view.model.authorId))
                // Clearing before addAll makes repeated header data replace the tabs instead of
                // appending duplicates; the following and like tabs are built through the router
                // with author_id and is_another=true, and the !! throws if a postcard cannot be
                // built.
                host.view.pages.clear()
                host.view.pages.addAll(arrayListOf(
                    RouterWrapper.buildPostcard("/mine/tab/following")!!.withString("author_id", host.view.model.authorId).withBoolean("is_another", true).navigation() as AbstractBaseFragment,
                    host.view.getColumnWorksListFragment(),
                    host.view.getMineWorksFragment(),
                    RouterWrapper.buildPostcard("/mine/tab/like")!!.withString("author_id", host.view.model.authorId).withBoolean("is_another", true).navigation() as AbstractBaseFragment
                ))
                var position = 0
                // The course tab is inserted only when course_count is above zero. Example:
                // course_count 3 with the four base pages gives size 4 < 5 and index 1, so the
                // order becomes following, course, column works, works, like, and position 1 opens
                // on the course tab; with no courses, position stays 0 and the following tab
                // opens.
                if (data.getJSONObject("course_teacher", true).getIntValue("course_count") > 0 && host.view.pages.size < 5) {
                    host.view.pages.add(if (host.view.pages.size > 1) 1 else 0,
                        RouterWrapper.buildPostcard("/mine/tab/course")!!.withString("author_id", host.view.model.authorId)
                            .withBoolean("is_another", true).navigation() as AbstractBaseFragment)
                    position = 1
                }
                // The navigator's page count is set from the final list, after the optional
                // insertion, so the indicator matches the adapter that is notified next.
                host.view.getCommonNavigator().setPageCount(host.view.pages.size)
                host.view.getCommonNavigator().setPagePadding(12)
                host.view.pageAdapter?.notifyDataSetChanged()
                host.view.getViewPager()?.setCurrentItem(position)
                ui.withView(
                    R.id.v_column_bg,
                    CoverImageBinder(data)
                )
                ui.withView<AvatarView>(
                    R.id.mine_ui_author_face
                ) {
                    val onlive = data.getBooleanValue("onlive")
                    // The live treatment needs onlive, and authorId must differ from
                    // bct.a().i(). The live indicator further down uses the
                    // same test, which keeps the two in step.
                    if (onlive && host.view.model.authorId != bct.a().i()) {
                        // Parsed with Color.parseColor as an opaque RGB colour for the live border
                        // ring.
                        val borderColor = "#F07B38"
                        val portrait = data.a("head_img_url", true)
                        val fallbackPortrait = ""
                        setAvatar(portrait, fallbackPortrait, AvatarView.Diameter.WIDTH_80)
                        // If the hierarchy has no rounding params, apply is skipped and null is
                        // assigned back, so no border is drawn.
                        val radiusParam = avatarView.hierarchy.roundingParams?.apply {
                            setBorderColor(Color.parseColor(borderColor))
                            setBorderWidth(5f)
                        }
                        avatarView.hierarchy.roundingParams = radiusParam
                    } else {
                        val avatar = data.a("head_img_url", true)
                        val badge = data.a("bedge_img_url", true)
                        setAvatar(avatar, badge, AvatarView.Diameter.WIDTH_80)
                        val radiusParam = avatarView.hierarchy.roundingParams?.apply {
                            // Colour 0 is fully transparent in ARGB, so the 5f border keeps the
                            // same width as the live ring but cannot be seen.
                            setBorderColor(0)
                            setBorderWidth(5f)
                        }
                        avatarView.hierarchy.roundingParams = radiusParam
                    }
                }
                ui.withView<View>(R.id.user_head_image_live_state) {
                    visibility = if (data.getBooleanValue("onlive") && host.view.model.authorId != bct.a().i()) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                }
                ui.withView<MPDraweeView>(R.id.mine_pendant_mv) {
                    // A missing "head_attach_img" becomes an empty string, so isEmpty covers both
                    // the absent and the empty case.
                    val headAttachImg = data.getString("head_attach_img") ?: ""
                    if (TextUtils.isEmpty(headAttachImg)) {
                        visibility = View.GONE
                    } else {
                        visibility = View.VISIBLE
                        setImageUrl(headAttachImg)
                    }
                    // A live author who differs from bct.a().i() loses the
                    // pendant. This is exactly the case where the live indicator is shown, so the
                    // two never appear together.
                    if (visibility == View.VISIBLE && data.getBooleanValue("onlive")) {
                        val previewUserId = host.view.model.authorId
                        val currentUserId = bct.a().i()
                        if (previewUserId != currentUserId) {
                            visibility = View.GONE
                        }
                    }
                }
                //用户名称
                ui.withView(
                    R.id.mine_ui_author_name_txt,
                    DisplayNameBinder(data)
                )
                //描述
                ui.withView(
                    R.id.mine_ui_author_sub,
                    SignatureBinder(data)
                )
                // Converts 17 dp to pixels for the current display density once; the same value is
                // shared by the three counter binders.
                val fontSize17sp = DensityUtils.dp2px(17f, MPApplication.instance)
                //正在关注
                ui.withView(
                    R.id.mine_ui_author_following_num,
                    FollowCountBinder(data, fontSize17sp)
                )
                ui.withView(
                    R.id.mine_ui_author_follower_num,
                    FollowerCountBinder(data, fontSize17sp)
                )
                //阅读量
                ui.withView(
                    R.id.mine_ui_author_read_num,
                    VisitCountBinder(data, fontSize17sp)
                )
                //动作条
            actionBar.withView(
                R.id.ui_actionbar_btn_right_txt_txt,
                FollowLabelBinder
            )
                actionBar.withView<ConstraintLayout>(R.id.ui_actionbar_btn_right_txt) {
                    // The background resource is set on every header refresh, before visibility is
                    // decided.
                    setBackgroundResource(R.drawable.ui_mvvm_actionbar_area_actionbtn_bg)
                    // Shown only when authorId differs from bct.a().i() and
                    // "followed" is false.
                    visibility =
                        if (!TextUtils.equals(bct.a().i(), host.view.model.authorId)
                            && !data.getBoolean("followed")
                        ) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                }
                //（取消）关注
                followButtonStyleBinder.updateFollowButtonStyle(data)
            // The same FollowClickBinder construction is attached to the action bar button further
            // down, so both follow controls use the same click handling.
            ui.withView(R.id.v_follow_add, FollowClickBinder(this, ui, data))
                //头像
                actionBar.withView(
                    R.id.ui_mvvm_actionbar_area_userinfo_face,
                    AvatarBinder(data)
                )
                //name
            actionBar.withView(
                R.id.ui_mvvm_actionbar_area_userinfo_txt,
                DisplayNameBinder(data)
            )

                // The right action-bar button gets follow click handling, its progress indicator
                // is hidden and its text is shown, putting the button back into its idle state.
                actionBar.withView(R.id.ui_actionbar_btn_right_txt, FollowClickBinder(this, ui, data))
                actionBar.withView(R.id.ui_actionbar_btn_right_pb, HideViewAction.hideAction)
                actionBar.withView(R.id.ui_actionbar_btn_right_txt_txt, ViewShowBinder)
            //标签
            ui.withView(R.id.v_user_tags, UserTagsBinder(this, ui, data))
            // The model is scoped to the activity, so the follow-tip state set here is shared with
            // everything else in that activity that asks for MPFollowTipModel.
            ViewModelProviders.of(ui.activity)
                .get(MPFollowTipModel::class.java)
                .let {
                    it.source = "other_column"
                    it.follow = data.getBooleanValue("followed")

                    it.userId = host.view.model.authorId
                    // A memo_name that is present and non-empty takes precedence over the
                    // nickname.
                    it.userName = if (data.containsKey("memo_name")
                        && !TextUtils.isEmpty(data.getString("memo_name"))
                    ) {
                        data.getString("memo_name")
                    } else {
                        data.getString("nickname")
                    }
                    val qualification =
                        data.getJSONObject("qualification", true).a("description", true)
                    val signature = data.a("signature", true)
                    // Fallback chain for the description: a non-blank qualification description
                    // wins; otherwise a non-blank signature; otherwise works_count followed by 作品.
                    // Example: no qualification, blank signature and works_count 12 give "12作品";
                    // works_count 0 gives an empty string.
                    val numberOfProposals =
                        if (signature.isNullOrBlank()) {
                            if (data.getIntValue("works_count") != 0) data.getIntValue("works_count")
                                .toString() + "作品"
                            else ""
                        } else {
                            signature
                        }
                    it.userDescription = if (qualification.isNullOrBlank()) {
                        numberOfProposals
                    } else {
                        qualification
                    }
                    it.userFace = data.a("head_img_url", true)
                    it.userFacev = data.a("bedge_img_url", true)

                    // Set after every display field is filled, so the tip model is marked ready
                    // only once its data is complete.
                    it.canHandleRequest = true

                    // Removing the old runnable before replacing it leaves at most one tip pending
                    // per host; if rootView is null, nothing is removed or posted.
                    ui.rootView?.removeCallbacks(host.view.displayRunnable)
                    host.view.displayRunnable = DisplayTipRunnable(it, this, ui, data)

                    // A subscribe_type of 3 switches the label to 回关; every other value keeps 关注.
                    val followTxt = if (data.c("subscribe_type", true) == 3) "回关" else "关注"
                    it.followTxt = followTxt

                    // The tip runs 30000 ms, that is 30 seconds, after the header data is bound.
                    ui.rootView?.postDelayed(host.view.displayRunnable, 30000L)
                }
                // Certification display is refreshed from the same author object that was used for
                // the header.
                certificationInfoSetter.setupMyCertificationInfo(data)
            ui.withView(R.id.v_edit_account, EditAccountBinder(data))
                // Runs last, after pages, the action bar and the tip have all been set up.
                host.view.updateCommonNavigator()
            }
            "MineAuthorModel:event:header:fragments" -> {
                // The user id and source params are set before load(), so the column works request
                // is made for this author.
                host.view.getColumnWorksListFragment().model.setUserId(host.view.model.authorId)
                host.view.getColumnWorksListFragment().model.loadWithParams(host.view.model.sourceKeyMap)
                host.view.getColumnWorksListFragment().model.load()
                // The author's nickname, avatar, follower count and visit count are copied into
                // the works model before its load() is called.
                host.view.getMineWorksFragment().model.userNickName = host.view.model.data.getJSONObject("author", true).a("nickname", true)
                host.view.getMineWorksFragment().model.userId = host.view.model.authorId
                host.view.getMineWorksFragment().model.headImgURL = host.view.model.data.getJSONObject("author", true).a("head_img_url", true)
                host.view.getMineWorksFragment().model.followerCount = host.view.model.data.getJSONObject("author", true).c("follower_count", true)
                host.view.getMineWorksFragment().model.visitCount = host.view.model.data.getJSONObject("author", true).c("visit_count", true)
                host.view.getMineWorksFragment().model.sourceKeyMap = host.view.model.sourceKeyMap
                host.view.getMineWorksFragment().model.load()
                // The favorite tab loads with the same author id and source key map as the other
                // two child models.
                host.view.getMineFavoriteFragment().model.userId = host.view.model.authorId
                host.view.getMineFavoriteFragment().model.sourceKeyMap = host.view.model.sourceKeyMap
                host.view.getMineFavoriteFragment().model.load()
                host.view.getCommonNavigator()?.notifyDataSetChanged()
            }
            "MineAuthorModel:event:header:error" -> {
                // Only the swipe view changes on a header error; header and tab contents stay as
                // they were.
                ui.withView(R.id.v_swipe, SwipeErrorBinder)
            }
            "remove:fans:success" -> host.view.huder?.c()
            "remove:fans:failed" -> {
                // The pending indicator is dismissed first, whatever the failure type.
                host.view.huder?.c()
                // API errors show their own message; any other sender is passed to
                // UnknownErrorAction and invoked.
                if (sender is MPApiThrowable) {
                    ErrorToast.showToastMessage(sender.msg)
                } else {
                    UnknownErrorAction(sender)()
                }
            }
            "MineAuthorModel:event:addFollower" -> {
                //关注作者
                val data = host.view.model.data.getJSONObject("author")
                // The button is restyled from the model's author data, which is read after the
                // follow change.
                followButtonStyleBinder.updateFollowButtonStyle(data)
                // Passes the author id with is_followed 1 under the video-info follow key, so
                // listeners on that key can update their own follow state.
                AppPropertyChangeHub.a(
                    "mpvideo:coreplay:videoinfo:update:follow",
                    JSONObject().apply {
                        put("author_id", host.view.model.authorId)
                        put("is_followed", 1)
                    })
            }
            "MineAuthorModel:event:addFollower:error" -> {
                // The error path only restyles the button from the model's current author data and
                // passes nothing to the hub.
                val data = host.view.model.data.getJSONObject("author")
                followButtonStyleBinder.updateFollowButtonStyle(data)
            }
            "MineAuthorModel:event:removeFollower" -> {
                //取消关注
                val data = host.view.model.data.getJSONObject("author")
                // The same key as the follow branch, but with is_followed 0.
                followButtonStyleBinder.updateFollowButtonStyle(data)
                AppPropertyChangeHub.a(
                    "mpvideo:coreplay:videoinfo:update:follow",
                    JSONObject().apply {
                        put("author_id", host.view.model.authorId)
                        put("is_followed", 0)
                    })
            }
            "MineAuthorModel:event:doFollow:error" -> {
                // The error path restyles from the model's current data without passing anything
                // to the hub.
                val data = host.view.model.data.getJSONObject("author")
                followButtonStyleBinder.updateFollowButtonStyle(data)
            }
            "MineAuthorModel:event:certification:data" -> {

                // Certification is refreshed only when authorId equals
                // bct.a().i(). A null "author" object is skipped.
                if (TextUtils.equals(bct.a().i(), host.view.model.authorId)
                ) {
                    // The qualification object is filled before setupMyCertificationInfo runs, and
                    // the badge is stored before the avatars rebind, so both use the new values.
                    val web_author_data = host.view.model.data.getJSONObject("author")
                    if (web_author_data != null) {
                        val qualification_jsonObject =
                            web_author_data.getJSONObject("qualification", true)
                        // The icon and description read from bct.a().ay() overwrite the ones in
                        // the author's qualification.
                        val certification = bct.a().ay()
                        qualification_jsonObject.put(
                            "icon",
                            certification.a("icon", true)
                        )
                        qualification_jsonObject.put(
                            "description",
                            certification.a("description", true)
                        )
                        web_author_data.put("qualification", qualification_jsonObject)
                        certificationInfoSetter.setupMyCertificationInfo(web_author_data)
                        // The value from bct.a().n() replaces bedge_img_url, and both avatar
                        // bindings below read that key.
                        val badge = bct.a().n()
                        web_author_data.put("bedge_img_url", badge)

                        ui.withView(
                            R.id.mine_ui_author_face,
                            AvatarBinder(web_author_data)
                        )
                        actionBar.withView(R.id.ui_mvvm_actionbar_area_userinfo_face, AvatarBinder(web_author_data))
                    }
                }
            }
            "MineAuthorModel:event:addFollower:recommendUser" -> {
                //推荐用户处理
                if (sender is String && TextUtils.equals("16-002", sender)) {
                    // Continues only when the recommend layout is found and its height is exactly
                    // 1; a missing layout yields null, which is not 1.
                    val layoutParams =
                        (ui.findView(R.id.v_recommend_user_layout) as LinearLayout?)?.layoutParams
                    if (layoutParams?.height == 1) {
                        try {
                            // With no items in the page info, the user list is cleared and a fresh
                            // load starts with 1604 and the author id; when items already exist,
                            // the close animations start immediately.
                            if (host.view.recommendUserController.viewModel.getPageInfo()
                                    .getItems().size <= 0
                            ) {
                                host.view.recommendUserController.viewModel.getUsers().clear()
                                host.view.recommendUserController.viewModel.loadRecommendUsers(
                                    1604,
                                    JSONArray().apply {
                                        // toLong throws if the author id is not numeric; the
                                        // surrounding catch handles it.
                                        add(host.view.model.authorId.toLong())
                                    }
                                ) {
                                    // The callback works only when users came back: it refreshes
                                    // the controller with data_location 0, hides loading and
                                    // starts both close animations.
                                    if (getUsers().size > 0) {
                                        host.view.recommendUserController.refreshData(
                                            JSONObject().also { it.put(
                                                "data_location",
                                                0
                                            ) }, ""
                                        )
                                        host.view.recommendUserController.showLoading(false)
                                        host.view.getRecommendIconCloseAnim()?.start()
                                        host.view.getRecommendUsersCloseAnim()?.start()
                                    }
                                }
                            } else {
                                host.view.getRecommendIconCloseAnim()?.start()
                                host.view.getRecommendUsersCloseAnim()?.start()
                            }
                        } catch (e: Exception) {
                            // Exceptions raised while the recommend load is being started are
                            // printed and swallowed, so the follow-tip update below still runs.
                            e.printStackTrace()
                        }
                    }
                }
                //关注提示处理
                ViewModelProviders.of(ui.activity)
                    .get(MPFollowTipModel::class.java)
                    .let {
                        // Runs for every sender, not only for the 16-002 code; a missing author
                        // object makes follow false.
                        it.follow = host.view.model.data.getJSONObject("author")?.getBooleanValue("followed") ?: false
                    }
            }
        }
    }


}
