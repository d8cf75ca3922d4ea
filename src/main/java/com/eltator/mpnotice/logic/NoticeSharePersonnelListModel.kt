/*
 * Builds one mixed list of share targets in allList from two sources: recent chat contacts and
 * users the current account follows, with an ItemHeader object before each group. load() starts
 * both loads back to back. Both are asynchronous and their results are handled on the main thread,
 * so they can finish in either order. Recent contacts are inserted at the front of the list, so
 * they come before followed users whichever finishes first. Every subscription goes into
 * compositeDisposable, and maxId carries the paging cursor for followed users between requests.
 */
package com.eltator.mpnotice.logic

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.app.RxViewModel
import com.eltator.ivwen.mpcommon.bean.other.FollowUserList
import com.eltator.ivwen.service.ServiceLocator
import com.eltator.mpfoundation.net.ApiResponseTransformer
import com.eltator.mpnotice.yxin.YunXinHelper
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.a
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observer
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

class NoticeSharePersonnelListModel : RxViewModel() {
    /**
     * Sent as max_id: the followID of the last user from the previous page, or 0 before any page
     * has arrived. The 0 case is also how handleFollowUsers decides whether to add the section
     * header.
     */
    private var maxId = 0
    var worksData: JSONObject? = null
    /**
     * Holds ItemHeader objects, FollowUserList users and recent-contact JSONObjects side by side,
     * which is why the element type is Any.
     */
    val allList = arrayListOf<Any>()

    override fun load() {
        a("notice:share:list:load")
        loadAllList()
    }

    fun loadAllList() {
        loadRecentContacts()
        loadFollowList()
    }
    /**
     * 加载关注的人
     */
    fun loadFollowList() {
        a("notice:share:loadFollowList:loading")
        val reqObj = JSONObject()
        val me = AccountSpUtils.getInstance()
        reqObj["target_user_id"] = me.i()
        reqObj["max_id"] = maxId
        reqObj["is_follow"] = 1
        // Asks for followed users (is_follow 1) of the current account, at most 100 per page,
        // starting after maxId.
        reqObj["page_size"] = 100
        ServiceLocator.getInstance().getApi()
                .getFollowUsers(reqObj)
                .subscribeOn(Schedulers.from(MPApplication.getInstance().executor))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResponseTransformer(true))
                .subscribe(object : Observer<FollowUserList> {
                    override fun onSubscribe(d: Disposable) {
                        // Registered so that the request is disposed together with the view model.
                        compositeDisposable.add(d)
                    }

                    // On failure allList is left untouched, and only the failed key is passed on.
                    override fun onError(e: Throwable) {
                        this@NoticeSharePersonnelListModel.a("notice:share:loadFollowList:failed")
                    }

                    override fun onNext(t: FollowUserList) {
                        handleFollowUsers(t)
                    }

                    override fun onComplete() {
                    }
                })
    }

    private fun handleFollowUsers(followUsersListResp: FollowUserList) {
        val users = followUsersListResp.users
        if (users.isNotEmpty()) {
            // The header goes in only for the first page. For example, a first page of 100 users
            // adds the header plus 100 rows and moves maxId to the 100th user's followID.
            if (maxId == 0) {
                allList.add(ItemHeader().apply {
                    title = "已关注"
                })
            }
            allList.addAll(followUsersListResp.users)
            // The next request then continues after this user rather than starting again from the
            // top.
            maxId = followUsersListResp.users.last().followID
            a("notice:share:loadFollowList:success")
        } else {
            a("notice:share:loadFollowList:empty")
        }
    }

    class ItemHeader {
        var title = ""
    }

    /**
     * 加载最近联系人
     */
    fun loadRecentContacts() {
        a("notice:share:loadRecentContacts:loading")
        // Asks for up to 10 recent contacts, which the callback returns as a Single that may be
        // null.
        YunXinHelper.getInstance().loadTopRecentContacts(10, object : YunXinHelper.ChatListCallback {
            override fun onResult2(single: Single<List<JSONObject>>?) {
                // The elvis branch runs only when single is null, because subscribe returns Unit
                // for a non-null single. A null single is therefore reported as empty, not as
                // failed.
                single?.subscribeOn(Schedulers.io())
                        ?.observeOn(AndroidSchedulers.mainThread())
                        ?.subscribe(object : SingleObserver<List<JSONObject>> {
                            override fun onSubscribe(d: Disposable) {
                                compositeDisposable.add(d)
                            }

                            override fun onSuccess(t: List<JSONObject>) {
                                handleRecentContacts(t)
                            }

                            override fun onError(e: Throwable) {
                                this@NoticeSharePersonnelListModel.a("notice:share:loadRecentContacts:failed")
                            }
                        })
                        ?: this@NoticeSharePersonnelListModel.a("notice:share:loadRecentContacts:empty")
            }
        })
    }

    private fun handleRecentContacts(t: List<JSONObject>) {
        if (t.isNotEmpty()) {
            // Inserting the header at 0 and the contacts at 1 places this section ahead of any
            // followed users already present. For example, [follow header, f1, f2] plus 3 contacts
            // becomes [recent header, c1, c2, c3, follow header, f1, f2].
            allList.add(0, ItemHeader().apply {
                title = "最近聊天"
            })
            allList.addAll(1, t)
            a("notice:share:loadRecentContacts:success")
        } else {
            a("notice:share:loadRecentContacts:empty")
        }
    }

    override fun onResume() {
        a("notice:share:search:back")
    }
}
