/*
 * Keeps the state of a user search within one collection, loads its result pages and changes a
 * found user's manager or commentator role. search stores the keyword, source and collection,
 * resets page and dataSet, then calls loadmore. loadmore requests the current page, copies the
 * four role counters onto each new user and appends users not already held. toggleRole checks the
 * quota, sends an add or remove request, then updates the user, the counters and every row. All
 * subscriptions go into compositeDisposable.
 */
package com.eltator.ivwen.home.collection.usersearch.result

import android.content.Context
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.app.RxViewModel
import com.eltator.ivwen.home.search.result.SearchSourceEnum
import com.eltator.ivwen.mpcommon.bean.appold.SearchUserItem
import com.eltator.ivwen.mpcommon.bean.appold.SearchUserResp
import com.eltator.ivwen.mpcommon.bean.eventbus.AdjustJobChangeMessage
import com.eltator.ivwen.service.MPNetService
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpfoundation.net.ErrorToast
import com.umeng.apm.monitor.MPApiService
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.axz
import com.umeng.apm.monitor.SearchApi
import org.greenrobot.eventbus.EventBus

/**
 * 调整管理员列表搜索结果
 */
class AdjustResultListModel : RxViewModel() {

    /**
     * These start at 0 and are copied onto each loaded user; with a total left at 0, toggleRole
     * treats that role as full because 0 >= 0.
     */
    var commentatorTotal = 0
    var commentatorNum = 0
    var administratorTotal = 0
    var administratorNum = 0

    /**
     * Typed as Any, but toggleRole only updates its SearchUserItem entries.
     */
    var dataSet = mutableListOf<Any>()
    /**
     * This is the next page to request: search sets it to 0, and each successful response moves it
     * on, so the first call sends 0 and the next sends 1.
     */
    var page = 0
    var keyword = ""
    var source = SearchSourceEnum.Input
    var collectionId = 0

    var mpApi: MPApiService = MPNetService.getInstance().createService()

    fun loadmore(context: Context) {
        MPApplication.getInstance().appComponent().api().a(SearchApi::class.java)
                .a(SafeJsonGetters.a("keyword" to keyword, "page" to page,
                "collection_id" to collectionId))
                .compose(ApiResultTransformer<JSONObject>(true))
                .subscribe({
                    // Incremented before the users are checked, so even an empty response advances
                    // the page.
                    page++
                    var result = it.toJavaObject(SearchUserResp::class.java)
                    // A null or empty user list is the end case; an empty dataSet at that point
                    // means the search found no one at all.
                    if (result.users != null && result.users.isNotEmpty()) {
                        for (user in result.users) {
                            user.administratorNum = administratorNum
                            user.administratorTotal = administratorTotal
                            user.commentatorNum = commentatorNum
                            user.commentatorTotal = commentatorTotal

                            if (user.is_commentator == 1 && user.manager_level != 1) {

                            }

                            // contains relies on SearchUserItem equality, so a user returned again
                            // on a later page is skipped when it equals one already held.
                            if (!dataSet.contains(user)) {
                                dataSet.add(user)
                            }
                        }
                        a("search:loaded")

                    } else {
                        a("search:nomore")
                        if (dataSet.isEmpty()) {
                            a("search:empty")
                        }
                    }
                }, {
                    // page is not incremented on failure, so the next loadmore asks for the same
                    // page again.
                    a("search:failed")
                    if (dataSet.isEmpty()) {
                        a("search:empty")
                    }
                }, {}, {
                    compositeDisposable.add(it)
                })
    }

    fun search(keyword: String, collectionId: Int, source: SearchSourceEnum, context: Context) {
        a("search:start")
        this.keyword = keyword
        this.source = source
        this.collectionId = collectionId
        page = 0
        // Cleared before the request, so the list stays empty until the first page arrives.
        dataSet.clear()
        loadmore(context)
    }

    /**
     * A tap on a found user's manager ([manager]) or commentator button: a role the user holds is taken back once
     * [confirm] lets it, a free place gives it; with every place taken nothing is sent. The server's answer updates the
     * row and the counts, and the roles page hears of it (AdjustJobChangeMessage).
     */
    fun toggleRole(user: SearchUserItem, manager: Boolean, loading: (Boolean) -> Unit, confirm: (() -> Unit) -> Unit) {
        // holds sets the direction: true removes the role, false grants it.
        val holds = if (manager) user.manager_level == 1 else user.is_commentator == 1
        // The quota is checked only when granting, so a removal is always allowed. For example,
        // with administratorNum 5 and administratorTotal 5, adding a manager shows the toast and
        // sends nothing.
        if (!holds && (if (manager) administratorNum >= administratorTotal else commentatorNum >= commentatorTotal)) {
            ErrorToast.showToastMessage(if (manager) "管理员名额已满" else "评论员名额已满")
            return
        }
        // The body carries collection_id plus either manager_id or commentator_id, taken from
        // user_id as an Int.
        val send: () -> Unit = {
            val api = MPApplication.getInstance().appComponent().api().a(axz::class.java)
            val body = JSONObject().fluentPut("collection_id", collectionId)
                    .fluentPut(if (manager) "manager_id" else "commentator_id", user.user_id.toInt())
            val call = if (manager) {
                if (holds) api.removeCollectionManager(body) else api.addCollectionManager(body)
            } else {
                if (holds) api.removeCollectionCommentator(body) else api.addCollectionCommentator(body)
            }
            loading(true)
            call.compose(ApiResultTransformer<JSONObject>(true))
                    .subscribe({
                        loading(false)
                        // A removal gives -1 and a grant +1, so 3 managers become 2 after one
                        // removal.
                        val change = if (holds) -1 else 1
                        if (manager) {
                            administratorNum += change
                            user.manager_level = if (holds) 0 else 1
                        } else {
                            commentatorNum += change
                            user.is_commentator = if (holds) 0 else 1
                        }
                        // Every row gets the new counts so the whole list shares one quota; the
                        // totals stay unchanged.
                        for (row in dataSet.filterIsInstance<SearchUserItem>()) {
                            row.administratorNum = administratorNum
                            row.commentatorNum = commentatorNum
                        }
                        // The second argument is 1 for adding a manager, 2 for adding a
                        // commentator, 3 for removing a manager and 4 for removing a commentator,
                        // followed by the user's updated role fields.
                        EventBus.getDefault().post(AdjustJobChangeMessage(user.user_id.toInt(),
                                if (manager) (if (holds) 3 else 1) else (if (holds) 4 else 2), user.manager_level, user.is_commentator))
                        a("search:loaded")
                    }, {
                        // On failure only the loading state is cleared; the user and the counters
                        // keep their old values.
                        loading(false)
                    }, {}, {
                        compositeDisposable.add(it)
                    })
        }
        // A removal runs only if confirm invokes send, while a grant is sent at once.
        if (holds) confirm(send) else send()
    }

}
