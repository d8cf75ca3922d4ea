/*
 * Binds one user search result row in a SlimAdapter list. onInject fills the name, avatar, badges,
 * description and follow button from the result's JSON fields, and wires the row and button
 * clicks. A follow click goes through toggleFollow, which LoginAspect advises; when it proceeds,
 * toggleFollowImpl runs toggleFollowBody, which builds a source-path map and calls switchFollow.
 * On success the button's selected state flips and relation_type is rewritten in the shared data
 * object, so a later bind of the same item shows the new state.
 */
package com.umeng.apm.monitor

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.text.Html
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.search.SearchScope
import com.eltator.ivwen.home.search.result.list.ResultViewType
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.service.FollowListener
import com.eltator.ivwen.service.FollowService
import com.eltator.mpfoundation.aop.LoginInterceptor
import com.eltator.mpfoundation.aop.LoginAspect
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.mpimageloader.MPDraweeView
import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import org.aspectj.lang.JoinPoint

/**
 * viewType chooses both the click event name and the follow "type" sent in switchFollow;
 * searchScope and adapter only feed the Umeng click event.
 */
class UserResultInjector(private val viewType: ResultViewType, val searchScope: SearchScope, val adapter: SlimAdapter) : SlimInjector<UserResult> {
    override fun onInject(data: UserResult, injector: IViewInjector<*>) {
        // The All view logs "relation_user_click"; every other view type logs "user_click".
        val eventName = when(viewType){
            ResultViewType.All -> "relation_user_click"
            else -> "user_click"
        }
        // friend_name is parsed as HTML, and a missing name becomes an empty string rather than a
        // failure.
        injector.text(R.id.tvName, Html.fromHtml(data.data.getString("friend_name").orEmpty()))
                .clicked(R.id.rootView, View.OnClickListener {
                    // Live users open the live room as audience, keyed by user_id, and no click
                    // events are tracked on that path; other users open their uri and both
                    // tracking calls fire.
                    if (data.data.getBooleanValue("onlive")) {
                        RouterWrapper.buildPostcard("meipian://live/room?role=audience&anchor_id=${data.data.getString("user_id")}&__path__=搜索结果")?.navigation()
                    } else {
                        RouterWrapper.buildPostcard(data.data.getString("uri"))?.navigation()
                        EventTracker.getInstance().trackViewClickExt1("find_searchresult", eventName, jsonOf("user_id" to data.data.getIntValue("user_id"), "keyword" to data.keyword).toJSONString())
                        // UM_Key_Location is an index counted only over adapter items that are
                        // ExposableAdData.
                        UmengTracker.track("UM_Event_SearchResultClick", jsonOf(
                                "UM_Key_SearchPortal" to searchScope.getTraceNameInHans(),
                                "UM_Key_ResultType" to "用户",
                                "UM_Key_ContentID" to data.id,
                                "UM_Key_Location" to adapter.data.filterIsInstance<ExposableAdData>().indexOf(data)
                        ))
                    }
                })
        // When live, the live badge shows and the avatar gets a colored 5px border with no badge
        // image; otherwise bedge_img_url is loaded as the badge and the live badge is hidden.
        injector.findViewById<View>(R.id.user_head_image_live_state).also { liveStateImg ->
            injector.findViewById<AvatarView>(R.id.ivAvatar).let { ivAvatar ->
                if (data.data.getBooleanValue("onlive")) {
                    ivAvatar.loadAvatar(data.data.getString("head_img_url"), "")
                    // Highlight the avatar border while the user is live
                    ivAvatar.avatarView.hierarchy.setRoundingParams(ivAvatar.avatarView.hierarchy.roundingParams?.also {
                        it.setBorderColor(Color.parseColor("#F07B38"))
                        it.setBorderWidth(5f)
                    })
                    liveStateImg.visibility = View.VISIBLE

                } else {
                    ivAvatar.loadAvatar(data.data.getString("head_img_url"), data.data.getString("bedge_img_url"))
                    // The border is reset to color 0 (transparent) explicitly because rows are
                    // recycled, so a border left by an earlier live user must be cleared.
                    ivAvatar.avatarView.hierarchy.setRoundingParams(ivAvatar.avatarView.hierarchy.roundingParams?.also {
                        it.setBorderColor(0)
                        it.setBorderWidth(5f)
                    })
                    liveStateImg.visibility = View.GONE
                }
            }
        }
        injector.findViewById<MPDraweeView>(R.id.ivVip).let {
            val memberImg = data.data.getString("member_img")
            // A blank or missing url hides the image view; both branches set visibility so a
            // recycled view never keeps the previous row's state.
            if (memberImg.isNullOrBlank()) {
                it.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
                it.setImageUrl(memberImg)
            }
        }
        injector.findViewById<MPDraweeView>(R.id.ivSign).let {
            val medalUrl = data.data.getString("label_img_url")
            if (medalUrl.isNullOrBlank()) {
                it.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
                it.setImageUrl(medalUrl)
            }
        }
        // With no description, the name block is centered vertically (bias 0.5); with one, it is
        // pinned to the top (bias 0) so the description fits below. The ConstraintSet is cloned
        // from the root, changed, then applied back.
        injector.findViewById<TextView>(R.id.tvDesc).let {
            val desc = data.data.getString("desc")
            val rootView = injector.findViewById<ConstraintLayout>(R.id.rootView)
            val set = ConstraintSet()
            set.clone(rootView)
            if (desc.isNullOrBlank()) {
                it.text = ""
                it.visibility = View.GONE
                set.setVerticalBias(R.id.nameContainer, .5f)
            } else {
                it.visibility = View.VISIBLE
                // FROM_HTML_MODE_LEGACY exists only from API 24, so older devices use the
                // one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    it.text = Html.fromHtml(desc, Html.FROM_HTML_MODE_LEGACY)
                } else {
                    it.text = Html.fromHtml(desc)
                }
                set.setVerticalBias(R.id.nameContainer, 0f)
            }
            it.requestLayout()
            set.applyTo(rootView)
        }
        injector.findViewById<TextView>(R.id.btnFollow).run {
            // The button is hidden on the signed-in user's own row; the stored id string is
            // compared with user_id converted to a string.
            if (AccountSpUtils.getInstance().userIdOrDefault == data.data.getIntValue("user_id").toString()) {
                this.visibility = View.GONE
            } else {
                this.visibility = View.VISIBLE
                val curRelationType = data.data.getIntValue("relation_type")
                // Types 1 and 2 render selected, while 3 and any other value render unselected;
                // the selected state later decides whether a click follows or unfollows.
                when (curRelationType) {
                    1 -> {
                        this.text = "互相关注"
                        this.isSelected = true
                    }
                    2 -> {
                        this.text = "已关注"
                        this.isSelected = true
                    }
                    3 -> {
                        this.text = "回关"
                        this.isSelected = false
                    }
                    else -> {
                        this.text = "关注"
                        this.isSelected = false
                    }
                }
                this.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(view: View) {
                        // The view's context is cast to Activity, and curRelationType is the value
                        // captured when the row was bound.
                        toggleFollow(view.context as Activity, view, curRelationType, injector, data)
                    }
                })
            }
        }
    }

    /**
     * The call is routed through LoginAspect.advise with an ActivityClickClosure, so the body runs
     * only if the aspect proceeds, via toggleFollowImpl.
     */
    @LoginInterceptor(loginType = 8)
    fun toggleFollow(activity: Activity, btnFollow: View, curRelationType: Int, injector: IViewInjector<*>, data: UserResult) = LoginAspect.advise(this, "toggleFollow", { ActivityClickClosure(it) }, activity, btnFollow, curRelationType, injector, data)

    private fun toggleFollowBody(activity: Activity, btnFollow: View, curRelationType: Int, injector: IViewInjector<*>, data: UserResult) {
        val progressView = injector.findViewById<View>(R.id.mine_ui_author_following_pb)
        val view1 = btnFollow as? TextView
        // The label clears and progress shows only for a follow (button unselected); an unfollow
        // keeps its label until the result arrives.
        if (!btnFollow.isSelected) {
            view1?.text = ""
            progressView.visibility = View.VISIBLE
        }
        // Pass the query parameters of the user's uri along as the source path
        val map = mutableMapOf<String, String>().apply {
            data.data.getString("uri")?.toHttpUrlOrNull()?.let { url ->
                url.queryParameterNames.forEach { name ->
                    url.queryParameter(name)?.also { value ->
                        put(name, value)
                    }
                }
            }
        }
        // isAdd is the inverse of the current selection, and the relation type sent is the value
        // before the change.
        switchFollow(data.data.getIntValue("user_id"), !btnFollow.isSelected, readInt(data.data, "relation_type", true), map, object : FollowListener{
            override fun success(jsonObject: JSONObject) {
                // The button flips, then the stored relation_type advances: 0 to 2, 3 to 1, 1 to
                // 3, and 2 to 0. Any other value leaves both the label and the data unchanged, and
                // the progress view hides in every case.
                btnFollow.isSelected = !btnFollow.isSelected
                val relationType = data.data.getIntValue("relation_type")
                if(relationType == 0){
                    view1?.text = "已关注"
                    data.data.put("relation_type", 2)
                }else if(relationType == 3){
                    view1?.text = "互相关注"
                    data.data.put("relation_type", 1)
                }else if(relationType == 1){
                    view1?.text = "回关"
                    data.data.put("relation_type", 3)
                }else if(relationType == 2){
                    view1?.text = "关注"
                    data.data.put("relation_type", 0)
                }
                progressView.visibility = View.GONE

            }

            override fun failed(code: Int) {
                // On failure, the label is rebuilt from the unchanged relation_type, and the
                // selected state stays as it was.
                view1?.text = com.eltator.mpfoundation.RelationUtils.relationText(data.data.getIntValue("relation_type"))
                progressView.visibility = View.GONE
            }
        })
    }

    /**
     * type is "16" for the All view and "12" otherwise. relationType may be null and is put into
     * the extra JSON as given.
     */
    fun switchFollow(user: Int, isAdd: Boolean, relationType: Int?, sourcePathMap: Map<String, String>, listener: FollowListener) {
        FollowService.follow(isAdd, user.toString(), sourcePathMap, false, jsonOf(
                "type" to if (viewType == ResultViewType.All) "16" else "12",
                "relation_type" to relationType
        ), listener)
    }

    companion object {
        /** The click's body once LoginAspect has let it through (the woven around-advice's closure calls it). */
        @JvmStatic
        fun toggleFollowImpl(target: UserResultInjector, activity: Activity, btnFollow: View, curRelationType: Int, injector: IViewInjector<*>, data: UserResult, joinPoint: JoinPoint) =
            target.toggleFollowBody(activity, btnFollow, curRelationType, injector, data)
    }
}
