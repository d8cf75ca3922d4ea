package com.eltator.mpui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.service.FollowListener
import com.eltator.ivwen.service.FollowService
import com.eltator.ivwen.service.ServiceLocator
import com.eltator.mpfoundation.aop.LoginInterceptor
import com.eltator.mpfoundation.aop.LoginAspect
import com.eltator.mpfoundation.net.ApiResponseTransformer
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.ays
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.umeng.apm.monitor.bpi
import org.aspectj.lang.JoinPoint

/**
 * The "people you may know" row of a profile header: a horizontal list of recommended users
 * (friend/recommend/horizontal) loaded on demand ([MPRecommendUserModel.loadRecommendUsers]); a
 * tap on a user goes to [onUserClick], the close button to [onClose]. Each row follows its user
 * ([FollowButtonBinder]) or turns them down ([UnfollowClickListener]); the views are bound by
 * [RecommendMainListener] and [RecommendItemUpdater].
 */
class MPRecommendUserController(
    val activity: FragmentActivity,
    private val model: MPRecommendUserModel,
    val onUserClick: (JSONObject) -> Unit,
    private val onClose: () -> Unit
) {

    /**
     * Where the row is shown ([pageId], [pageName], the tracking [scene]) and the recommended
     * users it loaded ([contacts]).
     */
    class MPRecommendUserModel(
        val pageId: String,
        val pageName: String,
        val scene: String,
        val showFollowed: Boolean,
        val autoLoad: Boolean,
        val userService: ays,
        val closable: Boolean
    ) {
        val contacts = ArrayList<JSONObject>()
        private val pageInfo = PageInfo(contacts)

        /** The recommendation type of the last load, which the server takes as the source. */
        var sourceType = 0

        /** Told when a user's relation changed (a follow was answered). */
        var onChanged: (() -> Unit)? = null

        fun getUsers(): MutableList<JSONObject> = contacts

        fun getPageInfo(): PageInfo = pageInfo

        /** The row is on the signed-in user's own Me tab. */
        fun isSelf() = pageName == "MineFragment"

        fun isFollowed() = showFollowed

        /** Nothing to show until users are loaded. */
        fun isHidden() = contacts.isEmpty()

        /** Where a request about [user] comes from, for the server. */
        fun buildParams(user: JSONObject): HashMap<String, String> =
            hashMapOf("page_id" to pageId, "page_name" to pageName, "scene" to scene, "user_id" to SafeJsonGetters.a(user, "user_id", true))

        /** Follows [user] on the server with [event] as its source; the row shows the answer. */
        fun report(user: Any?, event: Map<String, String>) {
            val json = user as JSONObject
            FollowService.follow(true, SafeJsonGetters.a(json, "user_id", true), event, true, null, object : FollowListener {
                override fun success(jsonObject: JSONObject) {
                    json["relation_type"] = 2
                    onChanged?.invoke()
                }

                override fun failed(errorCode: Int) {
                    onChanged?.invoke()
                }
            })
        }

        /** Loads the users recommended for [type], without [excludeUserIds]; then [onLoaded]. */
        fun loadRecommendUsers(type: Int, excludeUserIds: JSONArray, onLoaded: MPRecommendUserModel.() -> Unit) {
            sourceType = type
            val params = JSONObject()
            params["type"] = type
            params["exclude_user_ids"] = excludeUserIds
            params["scene"] = scene
            ServiceLocator.getInstance().getApi().e(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResponseTransformer(false))
                .subscribe({ result ->
                    contacts.clear()
                    result.data?.list?.forEach { contacts.add(JSON.toJSON(it) as JSONObject) }
                    onLoaded()
                }, {
                    onLoaded()
                })
        }
    }

    /** The loaded page of users. */
    class PageInfo(private val items: List<JSONObject>) {
        fun getItems(): List<JSONObject> = items
    }

    /** The list's adapter: one [MPView] row a user, bound by [RecommendItemUpdater]. */
    class ContactListAdapter(val parent: RecommendView, val params: MPRecommendUserModel) : RecyclerView.Adapter<ContactListAdapter.RowHolder>() {
        val items = ArrayList<JSONObject>()

        /** One row of [parent]; [row] binds the user it is given. */
        class RowHolder(val parent: ContactListAdapter, val row: MPView, view: View) : RecyclerView.ViewHolder(view) {
            val recommendView get() = parent.parent
        }

        fun setItems(users: List<JSONObject>) {
            items.clear()
            items.addAll(users)
            notifyDataSetChanged()
        }

        fun removeItem(item: JSONObject) {
            val index = items.indexOf(item)
            if (index >= 0) {
                items.removeAt(index)
                notifyItemRemoved(index)
            }
        }

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RowHolder {
            val row = MPView(group.context, R.layout.mine_item_recommend_user)
            val holder = RowHolder(this, row, row.build(LayoutInflater.from(group.context), group))
            row.doUpdate(RecommendItemUpdater(holder))
            return holder
        }

        override fun onBindViewHolder(holder: RowHolder, position: Int) = holder.row.doUpdate(items[position], "")
    }

    private val mainListener = RecommendMainListener(this)
    private var layout: MPLayout? = null
    private var recommendView: RecommendView? = null
    private var loading: View? = null

    val viewModel get() = model

    init {
        model.onChanged = { refreshList() }
    }

    fun getModel(): MPRecommendUserModel = model

    fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        val main = MPLayout(activity, R.layout.mine_recommend_users, 0, mainListener)
        val view = main.build(inflater, parent)
        layout = main
        recommendView = RecommendView(mainListener, view.findViewById(R.id.v_list))
        loading = view.findViewById(R.id.v_loading)
        view.findViewById<View>(R.id.v_close).setOnClickListener { onClose() }
        return view
    }

    fun onHostCreate(activity: Activity, savedInstanceState: Bundle?) {
    }

    /** The row was opened: the users it shows are on screen. */
    fun onExpanded() {
        showLoading(false)
    }

    /** Shows the loaded users; [ext] and [source] describe where they were asked for. */
    fun refreshData(ext: JSONObject, source: String) {
        refreshList()
    }

    /** Shows the model's users again and rebinds the "more" item. */
    fun refreshList() {
        recommendView?.adapter?.setItems(model.contacts)
        layout?.let(mainListener)
    }

    fun showLoading(show: Boolean) {
        loading?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /** Forgets the loaded users (the row was folded away). */
    fun clear() {
        model.getUsers().clear()
        refreshList()
    }

    /** The follow tap's body, once a user is signed in (the login check runs [recommendUserAround]). */
    @LoginInterceptor(loginType = 16)
    private fun recommendUser(activity: Activity, block: bpi<*>) = LoginAspect.advise(this, "recommendUser", { RecommendUserAroundClosure(it) }, activity, block)

    private fun recommendUserBody(activity: Activity, block: bpi<*>) {
        block()
    }

    companion object {
        /** Runs [block] (the follow of a row's user) for [controller] once someone is signed in. */
        @JvmStatic
        fun followWithActivity(controller: MPRecommendUserController, activity: Activity?, block: () -> Unit) {
            if (activity != null) controller.recommendUser(activity, object : bpi<Unit> {
                override fun invoke() = block()
            })
        }

        /** The body that the login check advises; the join point only describes the call. */
        @JvmStatic
        fun recommendUserAround(controller: MPRecommendUserController, activity: Activity, block: bpi<*>, joinPoint: JoinPoint) =
            controller.recommendUserBody(activity, block)
    }
}
