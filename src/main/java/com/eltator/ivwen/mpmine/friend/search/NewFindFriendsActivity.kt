package com.eltator.ivwen.mpmine.friend.search

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mvvm2.ui.ActionBarController
import com.eltator.mpfoundation.net.ApiResponseTransformer
import com.umeng.apm.monitor.RecommendedFriend
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.SlimInjector

/**
 * Find friends (/friend/home): the search row (opens /friend/search) and the head's entries (the address book's
 * friends /friend/contact, nearby people and experts /friend/userList), then the users the server recommends
 * (美友推荐, friend/recommend/pool), ten a page, the next page asked for when the list is scrolled to its end. A
 * row's button follows the user and its refuse button drops the recommendation ([RecommendFriendInjector]). When
 * the pool is used up the list ends with the "no more" footer ([FooterData]); when it had no one at all, the empty
 * row ([NoMoreData]) shows instead.
 */
class NewFindFriendsActivity : AbstractBaseActivity() {

    internal val items = ArrayList<Any>()
    private lateinit var adapter: SlimAdapter
    private var page = 0
    private var loading = false
    private var ended = false

    override fun getContentViewID(): Int = R.layout.mine_activity_new_find_friends

    override fun hideActionBar(): Boolean = true

    override fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)
        window.decorView.setBackgroundColor(Color.WHITE)
        ActionBarController.buildWithRightColor(this, R.id.v_actionbar_root, 0, View.OnClickListener { onBackPressed() },
                "美友推荐", null, 0, null, 0).inflate()
        val list = findViewById<RecyclerView>(R.id.swipe_target)
        list.layoutManager = LinearLayoutManager(this)
        adapter = SlimAdapter.create()
                .register(R.layout.mine_item_recommend_friend, RecommendFriendInjector(this))
                .register(R.layout.mine_item_find_friends_footer, FooterDataInjector)
                .register(R.layout.mine_item_find_friends_no_more, NoMoreDataInjector)
                .register(FindFriendsSearch::class.java, R.layout.mine_item_find_friends_search, SlimInjector<FindFriendsSearch> { _, injector ->
                    injector.clicked(R.id.tv_find_search) { ARouter.getInstance().build("/friend/search").navigation() }
                })
                .register(FindFriendsHead::class.java, R.layout.mine_item_find_friends_head, SlimInjector<FindFriendsHead> { _, injector ->
                    injector.clicked(R.id.tv_find_contacts) { ARouter.getInstance().build("/friend/contact").navigation() }
                    injector.clicked(R.id.tv_find_nearby) { ARouter.getInstance().build("/friend/userList").withInt("PAGE_TYPE", 0).navigation() }
                    injector.clicked(R.id.tv_find_experts) { ARouter.getInstance().build("/friend/userList").withInt("PAGE_TYPE", 1).navigation() }
                })
                .attachTo(list)
        items.add(FindFriendsSearch())
        items.add(FindFriendsHeadFactory.invoke())
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (!recyclerView.canScrollVertically(1)) loadPage()
            }
        })
        loadPage()
    }

    private fun loadPage() {
        if (loading || ended) return
        loading = true
        val body = JsonObjectFactory.invoke()
        body["page"] = page + 1
        body["count"] = 10
        compositeDisposable.add(ApiServiceFactory.invoke().f(body)
                .subscribeOn(Schedulers.io())
                .compose(ApiResponseTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    loading = false
                    page++
                    if (it.data.list.isEmpty()) {
                        ended = true
                        items.add(if (items.none { it is RecommendedFriend }) NoMoreDataFactory.invoke() else FooterDataFactory.invoke())
                    } else {
                        items.addAll(it.data.list)
                    }
                    adapter.updateData(items)
                }, { loading = false }))
    }

    companion object {
        @JvmStatic
        fun getAdapter(activity: NewFindFriendsActivity): SlimAdapter = activity.adapter
    }
}
