/*
 * Drives a screen that lists recommended users to follow: a section header followed by selectable
 * user rows in an MPRecyclerView. a(inflater, container) binds the views, wires the click,
 * load-more and scroll listeners, then shows the header alone with status 1 until the model
 * reports data. Model notifications arrive through a(sender, propertyName) as string keys. Load
 * results rebuild the list, and batch-follow results either leave the screen or restore the
 * button. Each row click writes the selection into that user's JSONObject under "isSelected",
 * which onClick later reads back to build the follow request and the tracking payload.
 */
package com.eltator.ivwen.mpmine.friend.maybe

import android.content.DialogInterface
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mpcommon.bean.other.SectionHeader
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.permission.PermissionCallback
import com.eltator.ivwen.permission.PermissionRequest
import com.eltator.mpui.meipianDialog.MeipianDialog
import com.eltator.mpui.meipianDialog.showCertainPermissionDialogV2
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.eltator.mpui.mpwidgets.MPRecyclerView
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.BridgedFragmentViewController
import net.idik.lib.slimadapter.viewinjector.IViewInjector as bsi
import net.idik.lib.slimadapter.SlimInjector

class FriendMaybeView(activity: FragmentActivity) : BridgedFragmentViewController<FriendMaybeModel>(activity),
    View.OnClickListener {

    /**
     * Assigned by a(model) and returned by d(); being lateinit, any read before a(model) runs
     * throws.
     */
    override lateinit var model: FriendMaybeModel
    /**
     * Public and lateinit, assigned in a(inflater, container); initAdapter and every notification
     * handler need that call to have happened first.
     */
    lateinit var mpRecyclerView: MPRecyclerView
    private lateinit var btnConfirm: TextView
    private lateinit var progressView: View
    private lateinit var tvTitle: View
    private lateinit var vTitleLine: View
    override fun a(model: FriendMaybeModel) {
        this.model = model
    }

    override fun d(): FriendMaybeModel {
        return model
    }

    override fun b(): Boolean = true
    /**
     * Both success keys rebuild the whole list from scratch with the header at index 0, so the
     * user at userList() index i sits at adapter position i + 1.
     */
    override fun a(sender: Any, propertyName: String) {
        when (propertyName) {
            "friend:maybe:more:success", "friend:maybe:load:success" -> {
                // Replaces the status 1 that initAdapter set while the list held only the header.
                mpRecyclerView.setStatus(4)
                val list = mutableListOf<Any>()
                list.add(SectionHeader("看看哪些好友在美篇", "加入他们，在美篇一起记录生活"))
                list.addAll(model.userList())
                mpRecyclerView.setData(list)
                // Deferred to a later main-thread message so the positions are not read in the
                // same call that set the data. Unlike the scroll listener's safe cast, this cast
                // throws if the layout manager is not a LinearLayoutManager.
                mpRecyclerView.vList.post {
                    model.onVisibleRangeChanged(
                        (mpRecyclerView.vList.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition(),
                        (mpRecyclerView.vList.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()
                    )
                }
            }
            "friend:maybe:more:nomore" -> {
                // Nothing in this class turns load-more back on, so it stays off for the rest of
                // the screen's life.
                mpRecyclerView.setEnableLoadMore(false)
            }
            "friend:maybe:followBatch:success" -> {
                nextStep()
            }
            "friend:maybe:followBatch:failed" -> {
                // Undoes the in-flight state set in onClick: the spinner is hidden and the button
                // text restored, so the user can tap again.
                progressView.visibility = View.GONE
                btnConfirm.text = "开启美篇之旅"
            }
        }
    }

    /**
     * Exceptions passed here are dropped without any change to the view.
     */
    override fun a(exp: Exception) {
    }

    /**
     * Does not inflate; it finds every view inside the given container and returns that same
     * container, so the container must already hold all of these ids.
     */
    override fun a(inflater: LayoutInflater, container: ViewGroup): View {
        mpRecyclerView = container.findViewById(R.id.v_list)
        container.findViewById<View>(R.id.v_close).setOnClickListener(this)
        container.findViewById<View>(R.id.v_grantButton).setOnClickListener(this)
        // The same view as v_grantButton above, kept so its text can be cleared and restored
        // around a batch follow.
        btnConfirm = container.findViewById(R.id.v_grantButton)
        progressView = container.findViewById(R.id.mine_ui_author_following_pb)
        tvTitle = container.findViewById(R.id.tv_topic_select_title)
        vTitleLine = container.findViewById(R.id.vTitleLine)
        // With refresh off, onRefresh stays empty; only load-more reaches the model, through
        // loadUsers(true).
        mpRecyclerView.setEnableRefresh(false)
        mpRecyclerView.setEnableLoadMore(true)
        mpRecyclerView.setOnSwipeListener(object : MPRecyclerView.OnSwipeListener {
            override fun onRefresh() {
            }

            override fun onLoadMore() {
                model.loadUsers(true)
            }

        })

        mpRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER)
        mpRecyclerView.vList.setOverScrollMode(View.OVER_SCROLL_NEVER)
        initAdapter()

        mpRecyclerView.vList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Visible ranges are reported only once scrolling stops, not on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // recyclerView 不滑动
                    val startPos =
                        (recyclerView.layoutManager as? LinearLayoutManager)?.findFirstCompletelyVisibleItemPosition()
                            ?: -1
                    val endPos =
                        (recyclerView.layoutManager as? LinearLayoutManager)?.findLastCompletelyVisibleItemPosition()
                            ?: -1
                    // Both ends must be real completely-visible positions. The value is -1 when
                    // there is none or the layout manager is not linear. Both must also be at most
                    // userList().size, since the header takes position 0, before the range is reported.
                    if (startPos in 0..model.userList().size && (endPos in 0..model.userList().size)) {
                        model.onVisibleRangeChanged(startPos, endPos)
                    }

                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Example: if dp2px turns 32 dp into 96 px, an offset of 50 keeps the title
                // INVISIBLE and 120 makes it VISIBLE. INVISIBLE keeps the space, so the layout
                // does not jump.
                val offY: Int = recyclerView.computeVerticalScrollOffset()
                val threshold = DensityUtils.dp2px(32f, w())
                val showTitle = offY < threshold
                tvTitle.visibility = if (showTitle) View.INVISIBLE else View.VISIBLE
                vTitleLine.visibility = if (showTitle) View.INVISIBLE else View.VISIBLE
            }
        })
        return container
    }

    /**
     * Both injectors are registered before setData, so the first header item already has a binder.
     */
    private fun initAdapter() {
        mpRecyclerView.register(R.layout.mine_item_friend_maybe_list, UserItemInjector)
            .register(R.layout.mine_item_friend_maybe_header, TitleItemInjector)
        mpRecyclerView.setData(mutableListOf(SectionHeader("看看哪些好友在美篇", "加入他们，在美篇一起记录生活")))
        mpRecyclerView.setStatus(1)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.v_close -> {
                // The skip event carries no extra payload and is followed by the same exit as a
                // completed follow.
                GrowthEventTracker.a().a(
                    "rcmd_interest_user_list",
                    "skip",
                    null
                )
                nextStep()
            }
            R.id.v_grantButton -> {
                // With nothing selected, the screen exits at once and no follow request is sent.
                if (getSelectedCount() == 0) {
                    nextStep()
                } else {
                    // The spinner stays up until the model answers with one of the followBatch
                    // keys handled in a(sender, propertyName).
                    progressView.visibility = View.VISIBLE
                    btnConfirm.text = ""
                    model.followBatch(getSelectedUsers())
                    val ext2 = JSONArray()
                    // Builds the tracking payload separately from the request. A missing user_id
                    // becomes 0 through getIntValue, and a missing rcmd_word becomes "", e.g.
                    // [{"follow_user_id":0,"rcmd_reason":""}].
                    val list = model.userList().filter { it.getBoolean("isSelected") == true }.map {
                        JSONObject().apply {
                            put("follow_user_id", it.getIntValue("user_id"))
                            put("rcmd_reason", it.getString("rcmd_word") ?: "")
                        }
                    }
                    ext2.addAll(list)
                    GrowthEventTracker.a().a(
                        "rcmd_interest_user_list",
                        "all_follow",
                        ext2.toJSONString()
                    )
                }
            }
        }
    }

    /**
     * firstStamp is taken before the dialog is shown. Each outcome compares the elapsed time
     * against 200 ms, so answering in 150 ms sends no events, while 900 ms sends "show" and then
     * "agree" or "reject".
     */
    fun requestContactsPermission() {
        val firstStamp = System.currentTimeMillis()
        showCertainPermissionDialogV2(w(), "android.permission.READ_CONTACTS",
            title = "开启后发现更多在美篇的好友",
            okText = "开启",
            okAction = {
                PermissionRequest.of(w())
                    .permission("android.permission.READ_CONTACTS")
                    .callback(object : PermissionCallback {
                        override fun onGranted(granted: MutableList<String>, all: Boolean) {
                            // Only a grant syncs contacts. Denial, the cancel button and
                            // dismissing the dialog all fall back to loadUsers(false).
                            model.syncContacts()
                            val secondStamp = System.currentTimeMillis()
                            if (secondStamp - firstStamp > 200) {
                                // 请求耗时超过 200ms 时才上报弹窗事件
                                GrowthEventTracker.a()
                                    .a(
                                        "sync_contact",
                                        "show"
                                    )
                                GrowthEventTracker.a()
                                    .a(
                                        "sync_contact",
                                        "agree"
                                    )
                            }
                        }

                        override fun onDenied(denied: MutableList<String>, anyDenied: Boolean) {
                            model.loadUsers(false)
                            val secondStamp = System.currentTimeMillis()
                            if (secondStamp - firstStamp > 200) {
                                // 请求耗时超过 200ms 时才上报弹窗事件
                                GrowthEventTracker.a()
                                    .a(
                                        "sync_contact",
                                        "show"
                                    )
                                GrowthEventTracker.a()
                                    .a(
                                        "sync_contact",
                                        "reject"
                                    )
                            }
                        }

                    })
            },
            cancelAction = {
                model.loadUsers(false)
                val secondStamp = System.currentTimeMillis()
                if (secondStamp - firstStamp > 200) {
                    // 请求耗时超过 200ms 时才上报弹窗事件
                    GrowthEventTracker.a()
                        .a(
                            "sync_contact",
                            "show"
                        )
                    GrowthEventTracker.a()
                        .a(
                            "sync_contact",
                            "reject"
                        )
                }
            },
            onCancelListener = object : MeipianDialog.CancelListener {
                // Dismissing the dialog without a button is handled like the cancel button: users
                // are loaded and a rejection is tracked.
                override fun onCancelled(dialog: DialogInterface?) {
                    model.loadUsers(false)
                    val secondStamp = System.currentTimeMillis()
                    if (secondStamp - firstStamp > 200) {
                        // 请求耗时超过 200ms 时才上报弹窗事件
                        GrowthEventTracker.a()
                            .a(
                                "sync_contact",
                                "show"
                            )
                        GrowthEventTracker.a()
                            .a(
                                "sync_contact",
                                "reject"
                            )
                    }
                }

            })
    }

    private fun getSelectedUsers(): List<JSONObject> {
        return model.userList().filter {
            it.getBoolean("isSelected") == true
        }.map {
            val item = JSONObject()
            item["user_id"] = it.getInteger("user_id")
            val params = HashMap<String, String>()
            // Query parameters are copied only when the uri value is non-empty; otherwise the item
            // holds just user_id and item_type.
            if (!TextUtils.isEmpty(SafeJsonGetters.a(it, "uri", true))) {
                val uri = Uri.parse(SafeJsonGetters.a(it, "uri", true))
                val keys = uri?.queryParameterNames
                keys?.forEach { key ->
                    params[key] = uri.getQueryParameter(key) ?: ""
                }
            }
            item.putAll(params)
            item["item_type"] = "16"
            item
        }
    }

    /**
     * Counts by building the full request list, so it follows exactly the same "isSelected" filter
     * as the request itself.
     */
    private fun getSelectedCount(): Int {
        return getSelectedUsers().size
    }

    /**
     * The home route is opened only when the model asks for it, with no transition animation, and
     * w().finish() runs in both cases.
     */
    private fun nextStep() {
        if (model.shouldGoHome()) {
            ARouter.getInstance().build("/meipian/home").withTransition(0, 0).navigation()
        }
        w().finish()
    }

    /**
     * Binds one user row. The row click toggles the selection icon and writes the new state back
     * into the same JSONObject the list holds, which is where getSelectedUsers and onClick read
     * it.
     */
    object UserItemInjector : SlimInjector<JSONObject> {
        override fun onInject(data: JSONObject, injector: bsi<bsi<*>>) {
            injector.text(R.id.tvName, data.getString("nickname"))
                .text(R.id.tvReason, data.getString("rcmd_word"))
            val ivAvatar = injector.findViewById<MPDraweeView>(R.id.ivAvatar)
            ivAvatar.setImageUrl(data.getString("head_img_url"))
            val badge = injector.findViewById<MPDraweeView>(R.id.ivV)
            // Both branches set visibility because row views are recycled, and a hidden badge
            // would otherwise stay hidden for a user who has one.
            if (data.getString("bedge_img").isNullOrBlank()) {
                badge.visibility = View.GONE
            } else {
                badge.visibility = View.VISIBLE
                badge.setImageUrl(data.getString("bedge_img"))
            }
            val ivSelection = injector.findViewById<View>(R.id.ivSelection)
            // Set from the data on every bind, so a recycled row never shows the previous user's
            // selection.
            ivSelection.isSelected = data.getBoolean("isSelected") == true
            injector.clicked(R.id.rootView, View.OnClickListener {
                ivSelection.isSelected = !ivSelection.isSelected
                data["isSelected"] = ivSelection.isSelected
            })
        }
    }

    /**
     * Binds the single header item from its title and subtitle.
     */
    object TitleItemInjector : SlimInjector<SectionHeader> {
        override fun onInject(data: SectionHeader, injector: bsi<bsi<*>>) {
            injector.text(R.id.tv_topic_select_title, data.title)
                .text(R.id.tv_topic_select_desc, data.subTitle)
        }
    }
}
