package com.eltator.mpui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mpcommon.bean.other.RecommendUser
import com.eltator.ivwen.service.ServiceLocator
import com.eltator.mpfoundation.net.ApiResponseTransformer
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.ays
import com.umeng.apm.monitor.bni
import com.umeng.apm.monitor.boo
import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector

/**
 * The "people you may know" row of a profile header: a horizontal list of recommended users
 * (friend/recommend/horizontal) loaded on demand ([MPRecommendUserModel.loadRecommendUsers]); a
 * tap on a user goes to [onUserClick], the close button to [onClose].
 */
class MPRecommendUserController(
    private val activity: FragmentActivity,
    private val model: MPRecommendUserModel,
    private val onUserClick: (JSONObject) -> Unit,
    private val onClose: () -> Unit
) {

    /**
     * Where the row is shown ([pageId], [pageName], the tracking [scene]) and the recommended
     * users it loaded.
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
        private val users = ArrayList<RecommendUser>()
        private val pageInfo = PageInfo(users)

        fun getUsers(): MutableList<RecommendUser> = users

        fun getPageInfo(): PageInfo = pageInfo

        /** Loads the users recommended for [type], without [excludeUserIds]; then [onLoaded]. */
        fun loadRecommendUsers(type: Int, excludeUserIds: JSONArray, onLoaded: MPRecommendUserModel.() -> Unit) {
            val params = JSONObject()
            params["type"] = type
            params["exclude_user_ids"] = excludeUserIds
            params["scene"] = scene
            ServiceLocator.getInstance().getApi().e(params)
                .subscribeOn(boo.b())
                .observeOn(bni.a())
                .compose(ApiResponseTransformer(false))
                .subscribe({ result ->
                    users.clear()
                    result.data?.list?.let { users.addAll(it) }
                    onLoaded()
                }, {
                    onLoaded()
                })
        }
    }

    /** The loaded page of users. */
    class PageInfo(private val items: List<RecommendUser>) {
        fun getItems(): List<RecommendUser> = items
    }

    private var list: RecyclerView? = null
    private var loading: View? = null
    private var adapter: SlimAdapter? = null

    fun getModel(): MPRecommendUserModel = model

    fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View {
        val view = inflater.inflate(R.layout.mine_recommend_users, parent, false)
        loading = view.findViewById(R.id.v_loading)
        view.findViewById<View>(R.id.v_close).setOnClickListener { onClose() }
        val recycler = view.findViewById<RecyclerView>(R.id.v_list)
        recycler.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        adapter = SlimAdapter.create()
            .register(R.layout.mine_item_recommend_user, object : SlimInjector<RecommendUser> {
                override fun onInject(data: RecommendUser, injector: IViewInjector<*>) {
                    injector.findViewById<MPDraweeView>(R.id.v_avatar).setImageUrl(data.head_img_url ?: "")
                    injector.text(R.id.v_name, data.nickname ?: "")
                        .text(R.id.v_reason, data.rcmd_word ?: "")
                        .clicked(R.id.v_root, View.OnClickListener {
                            onUserClick(JSON.toJSON(data) as JSONObject)
                        })
                }
            })
            .attachTo(recycler)
        list = recycler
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
        adapter?.updateData(ArrayList(model.getUsers()))
    }

    fun showLoading(show: Boolean) {
        loading?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /** Forgets the loaded users (the row was folded away). */
    fun clear() {
        model.getUsers().clear()
        adapter?.updateData(ArrayList<RecommendUser>())
    }
}
