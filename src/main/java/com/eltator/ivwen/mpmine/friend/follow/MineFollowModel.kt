/*
 * Loads a user's follow list from the API into followUsers page by page, using maxId as the paging
 * cursor. doRefresh asks for max_id 0, replaces the list with the answer, sorts it with
 * FollowUserItemComparator and takes maxId from the last sorted item. doLoadMore sends the current
 * maxId, appends only users not already held, re-sorts and moves the cursor the same way.
 * doRefresh is meant to run first, since a load-more with maxId still 0 sends the same request as
 * a refresh. Both keep their subscriptions in disposables and handle results on the main thread.
 */
package com.eltator.ivwen.mpmine.friend.follow

import android.annotation.SuppressLint
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mpcommon.bean.other.FollowUser
import com.eltator.ivwen.mpcommon.bean.other.FollowUserList
import com.eltator.ivwen.mpmine.AbstractViewModel
import com.eltator.ivwen.mptools.Gender
import com.eltator.ivwen.service.ServiceLocator
import com.eltator.mpfoundation.net.ApiResponseTransformer
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.Collections

class MineFollowModel: AbstractViewModel() {
    /**
     * Sent as target_user_id on every page request, while isFollow goes out as is_follow, 1 for
     * true and 0 for false.
     */
    var targetUserId: String = ""
    var isFollow: Boolean = false
    /** The list owner's nickname, the title's prefix. */
    var lastFollowId: String = ""
    var gender = Gender.UNKNOWN.value()
    /**
     * Cursor for the next page: the followID of the last item after sorting. An empty refresh
     * resets it to 0, and an empty load-more leaves it as it is.
     */
    var maxId: Int = 0
    val followUsers = ArrayList<FollowUser>()

    /**
     * Extra request parameters, each entry copied into the params after the fixed keys, so an
     * entry named max_id would replace the fixed value.
     */
    var sourceKeyMap: Map<String, String>? = null

    override fun load() {
        super.load()
        a("mine:follow:load:success")
    }

    fun doRefresh() {
        val params = JSONObject()
        params["target_user_id"] = targetUserId
        params["max_id"] = 0
        params["is_follow"] = if(isFollow) 1 else 0
        sourceKeyMap?.keys?.forEach {
            params[it] = sourceKeyMap?.get(it)
        }

        ServiceLocator.getInstance().getApi()
                .getFollowUsers(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResponseTransformer(false))
                .subscribe(object : Observer<FollowUserList> {
                    override fun onComplete() {}

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onNext(followUsersListResp: FollowUserList) {
                        val respFollowUsers = followUsersListResp.users
                        // An empty first page clears the current list and resets maxId.
                        if(respFollowUsers.isEmpty()) {
                            followUsers.clear()
                            maxId = 0
                            a("mine:follow:onRefresh:empty")
                        } else {
                            followUsers.clear()
                            followUsers.addAll(respFollowUsers)
                            // Sorting happens before the last item is read, so the cursor follows
                            // the comparator's order, not the server's.
                            Collections.sort(followUsers, FollowUserItemComparator())
                            // the last item's follow id is the cursor for the next page
                            maxId = followUsers[followUsers.size - 1].followID
                            a("mine:follow:onRefresh:success")
                        }
                    }

                    override fun onError(e: Throwable) {
                        a("mine:follow:onRefresh:failed")
                    }

                })
    }

    fun doLoadMore() {
        val params = JSONObject()
        params["target_user_id"] = targetUserId
        params["max_id"] = maxId
        params["is_follow"] = if(isFollow) 1 else 0
        sourceKeyMap?.keys?.forEach {
            params[it] = sourceKeyMap?.get(it)
        }
        ServiceLocator.getInstance().getApi()
                .getFollowUsers(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResponseTransformer(true))
                .subscribe(object : Observer<FollowUserList> {
                    override fun onComplete() {}

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onNext(followUsersListResp: FollowUserList) {
                        if(followUsersListResp.users.isNotEmpty()) {
                            followUsersListResp.users.forEach {
                                // contains relies on FollowUser equality, so a user returned again
                                // on a later page is skipped rather than listed twice.
                                if (!followUsers.contains(it)) {
                                    followUsers.add(it)
                                }
                            }
                            Collections.sort(followUsers, FollowUserItemComparator())
                            // The cursor is read from the whole re-sorted list, not from the new
                            // page alone.
                            maxId = followUsers[followUsers.size - 1].followID
                            a("mine:follow:onLoadMore:success")
                        } else {
                            // An empty page keeps both the list and maxId unchanged.
                            a("mine:follow:onLoadMore:empty")
                        }
                    }

                    override fun onError(e: Throwable) {
                        a("mine:follow:onLoadMore:failed")
                    }

                })
    }

     /**
      * The subscription is not added to disposables, and the ignored-result lint check is
      * suppressed. Success and failure only report the id or the error, and followUsers is left as
      * it is here.
      */
     @SuppressLint("CheckResult")
    fun removeFans(fansId: Int, path:String) {
        val params = SafeJsonGetters.a("fans_id" to fansId , "__path__" to path)
        ServiceLocator.getInstance().getApi()
                .removeFans(params)
                .compose(ApiResultTransformer(false))
                .subscribe({
                    a("remove:fans:success", fansId)
                }, {
                    a("remove:fans:failed",it)
                })

    }

    /** Counts a fan removed from the list (the id is the fan's user id). */
    fun trackEvent(action: String, userId: String) {
        GrowthEventTracker.a().a("follow_list", action, userId)
    }

    fun setRefreshing() {
        a("mine:follow:set:refreshing")
    }

    fun notifyDataSetChanged() {
        a("mine:follow:notifyDataSetChanged")
    }
}
