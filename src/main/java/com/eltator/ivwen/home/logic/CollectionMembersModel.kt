/*
 * Pages through a collection's member list. Each call sends the collection id and the current
 * cursor pair, then appends the returned members to activeUsers. On the first page, when both
 * cursor values are zero, it first adds header strings followed by the host, commentators and
 * managers taken from extraInfo, so extraInfo must be set before loading. Success, failure and
 * end-of-list are reported through property-change keys.
 */
package com.eltator.ivwen.home.logic

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.app.RxViewModel
import com.eltator.mpfoundation.net.ApiResultTransformer
import io.reactivex.schedulers.Schedulers
import com.umeng.apm.monitor.HomeService
import io.reactivex.android.schedulers.AndroidSchedulers
import com.umeng.apm.monitor.into
import com.umeng.apm.monitor.jsonOf
import com.umeng.apm.monitor.notifyPropertyChanged

class CollectionMembersModel : RxViewModel() {
    var collectionId = 0
    /**
     * Holds mixed entries: header strings, member JSONObjects, and the Int 0 used when there is no
     * host but an apply URL exists.
     */
    var activeUsers = mutableListOf<Any>()
    /**
     * Paging cursor together with mLastScore; both zero means the next request is treated as the
     * first page.
     */
    var mLastId = 0
    var mLastScore = 0
    var hostMemberType: Int? = null
    var applyManagerUrl: String? = null
    var extraInfo: JSONObject? = null

    fun loadActiveUsers() {
        var params = jsonOf("collection_id" to collectionId, "last_id" to mLastId, "last_score" to mLastScore)
        MPApplication.appComponent().api().a(HomeService::class.java).loadCollectionMembers(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResultTransformer())
                .subscribe({
                    var dataInfo = (it as JSONObject).getJSONObject("data")
                    var list = dataInfo.getJSONArray("list").map { it as JSONObject }.toMutableList()
                    if (mLastId == 0 && mLastScore == 0) {
                        //first load
                        val hostInfo = extraInfo?.getJSONObject("host")
                        val managers = extraInfo?.getJSONArray("managers")?.map { it as JSONObject }
                        val commentators = extraInfo?.getJSONArray("commentators")?.map { it as JSONObject }
                        val myScore = extraInfo?.getIntValue("mine_score") ?: 0
                        applyManagerUrl = extraInfo?.getString("apply_manager_url")
                        if (hostInfo != null) {
                            activeUsers.add("主持人")
                            activeUsers.add(hostInfo)
                        } else if (!applyManagerUrl.isNullOrBlank()) {
                            activeUsers.add("主持人")
                            // The 0 placeholder fills the host slot, so the host header still has
                            // an entry below it.
                            activeUsers.add(0)
                        }
                        if (!commentators.isNullOrEmpty()) {
                            activeUsers.add("评论员")
                            activeUsers.addAll(commentators)
                        }
                        if (!managers.isNullOrEmpty()) {
                            activeUsers.add("管理员")
                            activeUsers.addAll(managers)
                        }
                        // For example, with no host, a blank URL and no managers or commentators,
                        // the members are appended with no active-members header.
                        val shouldSkipActiveUsers = (
                                hostInfo == null &&
                                applyManagerUrl.isNullOrBlank() &&
                                managers.isNullOrEmpty() &&
                                commentators.isNullOrEmpty()
                        )
                        if (!shouldSkipActiveUsers && list.isNotEmpty()) {
                            activeUsers.add("活跃美友")
                        }
                        activeUsers.addAll(list)
                        a("members:load:mine:score", myScore)
                    } else {
                        //load more
                        activeUsers.addAll(list)
                    }
                    // The cursor is updated only after the first-page check, so the next call
                    // takes the load-more branch unless the server returns zeros.
                    mLastId = dataInfo.getIntValue("last_id")
                    mLastScore = dataInfo.getIntValue("last_score")
                    notifyPropertyChanged("members:load:success")
                    // A returned cursor of 0/0 marks the last page.
                    if (mLastId == 0 && mLastScore == 0) {
                        notifyPropertyChanged("members:load:nomore")
                    }
                }, {
                    // On failure the cursor is left unchanged, so calling again requests the same
                    // page.
                    notifyPropertyChanged("members:load:failed")
                }).into(disposables)
    }

    override fun load() {
        super.load()
        // Runs after the base load.
        loadActiveUsers()
    }

}
