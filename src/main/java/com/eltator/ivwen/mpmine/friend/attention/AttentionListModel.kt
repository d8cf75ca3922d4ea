/*
 * Builds one mixed list for a followed-users screen: followed users, recommended users, section
 * headers and placeholder rows all live in arrayList in display order. A first-page load fetches
 * followed users through `ayd`. Depending on how many come back, it either appends a
 * recommendation pool below them or puts a horizontal recommendation block above them.
 * loadMoreAttention pages whichever kind of row the list holds, and trackExposure reports each
 * shown recommended user once per first-page load. Every network result is delivered on the main
 * thread, and arrayList is changed inside those callbacks.
 */
package com.eltator.ivwen.mpmine.friend.attention

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mpcommon.bean.other.AttentionEmptyBean
import com.eltator.ivwen.mpcommon.bean.other.AttentionList
import com.eltator.ivwen.mpcommon.bean.other.Flag
import com.eltator.ivwen.mpcommon.bean.other.MineAttentionNoMoreBean
import com.eltator.ivwen.mpcommon.bean.other.RecommendResult
import com.eltator.ivwen.mpmine.AbstractViewModel
import com.eltator.ivwen.mpmine.MineEvents
import com.eltator.mpfoundation.net.ApiResponseTransformer
import com.eltator.mpfoundation.utils.PermissionUtils
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.axz
import com.umeng.apm.monitor.ayd
import com.umeng.apm.monitor.FollowCursorItem
import com.umeng.apm.monitor.RecommendUsersResult
import com.umeng.apm.monitor.RecommendedFriend
import com.umeng.apm.monitor.bct
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class AttentionListModel : AbstractViewModel() {
    /**
     * Holds rows of several types; duplicate checks below use contains, so they depend on each row
     * type's equality.
     */
    val arrayList = arrayListOf<Any>()
    /**
     * Extra request fields, written after the fixed keys, so an entry with the same name as a
     * fixed key replaces its value.
     */
    var sourceKeyMap: Map<String, String>? = null
    /**
     * A single shared end-of-list row, so contains can find it again and it is appended at most
     * once.
     */
    val loadMoreEndView = MineAttentionNoMoreBean()
    var hasFollower = false//tag 默认无关注的人
    /**
     * Holds the user_id strings already reported by trackExposure; it is cleared on every
     * first-page result, so a refresh reports them again.
     */
    var recommendTracedList = arrayListOf<String>()
    /**
     * Sent only with the first recommendation page; loadMoreAttention sends 1605 directly and the
     * horizontal block sends 1606.
     */
    var scene = 1605

    /**
     * Resolved lazily from the application's api on first use, then reused by every list request
     * here.
     */
    private val apiService: ayd by lazy {
        MPApplication.getInstance().appComponent().api().a(ayd::class.java)
    }

    /** The host screen is created: the first page of followed users loads. */
    fun onHostCreate(activity: Activity, savedInstanceState: Bundle?) {
        loadAttentionList()
    }

    /** The list reports what is shown as it scrolls (trackExposure), so focus changes nothing here. */
    fun onWindowFocusChanged(hasFocus: Boolean) {
    }

    override fun onViewLoaded() {
        super.onViewLoaded()
        a(MineEvents.key("mine_attention_load_success"))
    }

    //加载
    fun loadAttentionList() {
        // The first page always starts from max_id "0"; later pages send the id of the last
        // FollowCursorItem instead.
        val params = com.alibaba.fastjson.JSONObject()
        val accountPrefs = bct.a()
        params["target_user_id"] = accountPrefs.i()
        params["max_id"] = "0"
        params["is_follow"] = 1
        sourceKeyMap?.let {
            for (key in it.keys) {
                params[key] = it[key]
            }
        }
        // Runs on the io scheduler and delivers on the main thread; the Disposable is added to the
        // shared disposables.
        apiService.g(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResponseTransformer(false))
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onNext(o: Any) {
                        handleAttentionList(o as AttentionList)
                    }

                    override fun onError(e: Throwable) {
                        notifyRefreshFailed()
                    }

                    override fun onComplete() {

                    }
                })
    }

    private fun handleAttentionList(attentionList: AttentionList) {
        recommendTracedList.clear()

        // Replaces the whole list, so rows from an earlier load, including recommendation rows and
        // headers, are dropped before the new page goes in.
        arrayList.clear()

        arrayList.addAll(attentionList.data.list)
        hasFollower = attentionList.data.list.isNotEmpty()

        // With 8 or fewer followed users, including none, a recommendation pool is appended below;
        // with 9 or more, a horizontal block goes on top. For example, 3 users lead to
        // loadRecommendPage and 12 users lead to loadHorizontalRecommend.
        if (attentionList.data.list.size <= 8) {
            loadRecommendPage()
        } else {
            //关注超过8个时增加头部推荐关注
            loadHorizontalRecommend()
        }
    }

    private fun loadRecommendPage() {
        val params = com.alibaba.fastjson.JSONObject()
        params["count"] = 20
        params["scene"] = scene
        params["last_id"] = 0
        sourceKeyMap?.let {
            for (key in it.keys) {
                params[key] = it[key]
            }
        }
        apiService.f(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResponseTransformer(false))
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onNext(o: Any) {
                        onRecommendPool(o as RecommendUsersResult)
                    }

                    // A failed recommendation call still counts as a success when followed users
                    // already fill the list; only an empty list reports failure.
                    override fun onError(e: Throwable) {

                        if (arrayList.size > 0) {
                            notifyRefreshSuccess()
                        } else {
                            notifyRefreshFailed()
                        }

                    }

                    override fun onComplete() {

                    }
                })
    }

    private fun onRecommendPool(recommendPool: RecommendUsersResult) {
        // Only when no followed users came back does an empty-state row lead the list, ahead of
        // any recommendations.
        if (arrayList.size == 0) {
            //当没有关注的人时，增加主动关注描述文本
            if (!arrayList.contains(AttentionEmptyBean())) {
                arrayList.add(AttentionEmptyBean())
            }
        }

        if (recommendPool.data.list.isEmpty()) {
            notifyRefreshSuccess()
            return  // 美友推荐为空的时候，不展示美友推荐以及后面的内容
        }

        // Resulting order with two followed users and contacts permission missing: [u1, u2,
        // SectionView("美友推荐"), MPContactReqBean, r1, r2 …].
        val sectionView = SectionView("美友推荐")
        if (!arrayList.contains(sectionView)) {
            arrayList.add(sectionView)
        } else {
            val infoList = arrayList.filter {
                it is RecommendedFriend
            }
        }

        // A contacts-permission prompt row sits between the header and the recommended users
        // whenever PermissionUtils reports no contacts permission.
        if (!PermissionUtils.hasContactsPermission()) {//系统通讯录授权
            arrayList.add(MPContactReqBean())
        }

        // Users already present are skipped, so each recommended user appears at most once by
        // equality.
        for (user in recommendPool.data.list) {
            if (!arrayList.contains(user)) {
                arrayList.add(user)
            }
        }

        notifyRefreshSuccess()
    }

    /**
     * Picks the refresh key by whether any row exists, so an empty list after a completed load is
     * kept apart from a failed one.
     */
    private fun notifyRefreshSuccess() {
        if (arrayList.isEmpty()) {
            a(MineEvents.key("mine_attention_onRefresh_empty"))
        } else {
            a(MineEvents.key("mine_attention_onRefresh_success"))
        }
    }

    private fun notifyRefreshFailed() {
        a(MineEvents.key("mine_attention_onRefresh_failed"))
    }

    private fun loadHorizontalRecommend() {
        val params = com.alibaba.fastjson.JSONObject()
        params["count"] = 20
        // Unlike the pool request, the horizontal block sends neither last_id nor the sourceKeyMap
        // entries.
        params["scene"] = 1606
        apiService.e(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResponseTransformer(false))
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onNext(o: Any) {
                        onHorizontalRecommend(o as RecommendResult)
                    }

                    // Same rule as the pool request: existing followed users turn a failure into a
                    // success report.
                    override fun onError(e: Throwable) {
                        if (arrayList.size > 0) {
                            notifyRefreshSuccess()
                        } else {
                            notifyRefreshFailed()
                        }
                    }

                    override fun onComplete() {

                    }
                })
    }

    private fun onHorizontalRecommend(recommendData: RecommendResult) {
        // A null data or list counts as empty: no block is added and the list is reported as it
        // stands.
        val size = recommendData.data?.list?.size ?: 0
        if (size == 0) {
            notifyRefreshSuccess()
            return
        }
        // Reached only after more than 8 rows were added, so index 0 exists. If index 0 already
        // holds a RecommendResult, it is replaced in place and the "全部关注" header is inserted at 1
        // when missing. Otherwise both rows go to the front, for example [u1..u9] becomes
        // [recommendData, SectionView("全部关注"), u1..u9].
        if (arrayList[0] is RecommendResult) {
            arrayList[0] = recommendData
            if (arrayList.getOrNull(1) !is SectionView) {
                arrayList.add(1, SectionView("全部关注"))
            }
        } else {
            arrayList.add(0, SectionView("全部关注"))
            arrayList.add(0, recommendData)
        }

        notifyRefreshSuccess()
    }

    /**
     * 加载更多
     */
    fun loadMoreAttention() {

        // If any recommended user is present, paging continues the recommendation pool from the
        // last such user's id as last_id; otherwise the followed users are paged.
        val item = arrayList.lastOrNull {
            it is RecommendedFriend
        }
        if (item != null) {
            val lastUser = item as RecommendedFriend
            val user_id = lastUser?.id
            val params = com.alibaba.fastjson.JSONObject()
            params["count"] = 20
            params["scene"] = 1605
            params["last_id"] = user_id
            sourceKeyMap?.let {
                for (key in it.keys) {
                    params[key] = it[key]
                }
            }
            apiService.f(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .compose(ApiResponseTransformer(false))
                    .subscribe(object : Observer<Any> {
                        override fun onSubscribe(d: Disposable) {
                            disposables.add(d)
                        }

                        override fun onNext(o: Any) {
                            handleLoadMorePool(o as RecommendUsersResult)
                        }

                        override fun onError(e: Throwable) {
                            this@AttentionListModel.a(MineEvents.key("mine_attention_onLoadMore_failed"))
                        }

                        override fun onComplete() {

                        }
                    })
        } else {
            val followItem = arrayList.lastOrNull {
                it is FollowCursorItem
            }
            val max_id = (followItem as FollowCursorItem?)?.id
            val params = com.alibaba.fastjson.JSONObject()
            val accountPrefs = bct.a()
            params["target_user_id"] = accountPrefs.i()
            params["max_id"] = max_id
            params["is_follow"] = 1
            sourceKeyMap?.let {
                for (key in it.keys) {
                    params[key] = it[key]
                }
            }
            // This page request passes true to ApiResponseTransformer, while the first-page calls
            // pass false.
            apiService.g(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .compose(ApiResponseTransformer(true))
                    .subscribe(object : Observer<Any> {
                        override fun onSubscribe(d: Disposable) {
                            disposables.add(d)
                        }

                        override fun onNext(o: Any) {
                            handleLoadMoreFollow(o as AttentionList)
                        }

                        override fun onError(e: Throwable) {
                            this@AttentionListModel.a(MineEvents.key("mine_attention_onLoadMore_failed"))
                        }

                        override fun onComplete() {

                        }
                    })
        }
    }

    /**
     * Appends the next pool page as it comes, without the duplicate check used on the first page
     * and without an end-of-list row.
     */
    private fun handleLoadMorePool(poolResult: RecommendUsersResult) {
        val infos = poolResult.data.list
        arrayList.addAll(infos)
        a(MineEvents.key("mine_attention_onLoadMore_success"))
    }

    private fun handleLoadMoreFollow(attentionList: AttentionList) {
        arrayList.addAll(attentionList.data.list)

        // An empty page means no more followed users. The shared end row is added once and the
        // nomore key is used only that first time, while the success key follows on every page.
        if (attentionList.data.list.size <= 0) {
            if (!arrayList.contains(loadMoreEndView)) {
                arrayList.add(loadMoreEndView)
                a(MineEvents.key("mine_attention_onLoadMore_nomore"))
            }
        }

        a(MineEvents.key("mine_attention_onLoadMore_success"))
    }


    /**
     * 曝光
     */
    fun trackExposure(position: Int) {
        // Positions outside arrayList are ignored.
        if (position < 0 || position >= arrayList.size) {
            return
        }

        val user = arrayList[position]
        if (user is RecommendedFriend) {

            // Each user_id is reported once until the next first-page result clears the set.
            if (recommendTracedList.contains(user.user_id.toString())) {
                return
            }

            recommendTracedList.add(user.user_id.toString())

            // First report: the tracker event carries the row position as location_id.
            val tracker: GrowthEventTracker = GrowthEventTracker.a()
            val trackSection =
                com.alibaba.fastjson.JSONObject()
            trackSection["location_id"] = position  // 顺序
            trackSection["page"] = "column_follow_list"
            trackSection["mode"] = "slidedown"
            tracker.a("rcmd_interest_user_card", "show", trackSection.toJSONString())


            // Second report: every query parameter of the user's uri is copied, with a missing
            // value stored as an empty string. The item fields are then set on top, overwriting
            // any parameter with the same name.
            val uri = Uri.parse(user.uri)
            val queryParams = com.alibaba.fastjson.JSONObject()
            uri?.queryParameterNames?.forEach {

                val value = uri.getQueryParameter(it) ?: ""
                queryParams.put(it, value)

            }

            val service: axz = com.eltator.ivwen.app.MPApplication.getInstance().appComponent().api().a(axz::class.java)
            val report = com.alibaba.fastjson.JSONObject()
            report["action"] = "show"
            val reportBuilder = com.alibaba.fastjson.JSONArray()
            queryParams["item_id"] = user.user_id
            queryParams["item_type"] = "16"
            queryParams["id"] = user.user_id
            queryParams["mode"] = "slidedown"
            reportBuilder.add(queryParams)
            report["ext"] = reportBuilder

            // Runs on the application's executor with no observeOn; ExposureSubscriber ignores
            // both the result and any error.
            service.f(report)
                .subscribeOn(Schedulers.from(com.eltator.ivwen.app.MPApplication.getInstance().executor))
                .safeSubscribe(ExposureSubscriber())

        } else if (user is Flag) {
            val tracker: GrowthEventTracker = GrowthEventTracker.a()
            val trackSection =
                com.alibaba.fastjson.JSONObject()
            trackSection["source"] = "mine"
            tracker.a("column_follow_list", "find_friend_show", trackSection.toJSONString())
        }
    }

    // Result of the exposure report is not used
    private class ExposureSubscriber : Observer<Any> {
        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(t: Any) {
        }

        override fun onError(e: Throwable) {
        }

        override fun onComplete() {
        }
    }

}
