package com.eltator.ivwen.home.collection.usersearch.result

import android.content.Context
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.app.RxViewModel
import com.eltator.ivwen.home.search.result.SearchSourceEnum
import com.eltator.ivwen.mpcommon.api.MPApiService
import com.eltator.ivwen.mpcommon.bean.appold.SearchUserResult
import com.eltator.ivwen.service.MPNetService
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.umeng.apm.monitor.atx
import com.umeng.apm.monitor.ayj

/**
 * 调整管理员列表搜索结果
 */
class AdjustResultListModel : RxViewModel() {

    /**
     * These counts are copied onto every user loaded afterwards, so set them before searching.
     */
    var commentatorTotal = 0
    var commentatorNum = 0
    var administratorTotal = 0
    var administratorNum = 0

    var dataSet = mutableListOf<Any>()
    var page = 0
    var keyword = ""
    var source = SearchSourceEnum.Input
    var collectionId = 0

    var mpApi: MPApiService = MPNetService.getInstance().createService()

    fun loadmore(context: Context) {
        MPApplication.getInstance().appComponent().api().a(ayj::class.java)
                .a(atx.a("keyword" to keyword, "page" to page,
                "collection_id" to collectionId))
                .compose(ApiResultTransformer<JSONObject>(true))
                .subscribe({
                    // Advances only on success, so a failed request retries the same page; an
                    // empty page still advances.
                    page++
                    var result = it.toJavaObject(SearchUserResult::class.java)
                    if (result.users != null && result.users.isNotEmpty()) {
                        for (user in result.users) {
                            user.administratorNum = administratorNum
                            user.administratorTotal = administratorTotal
                            user.commentatorNum = commentatorNum
                            user.commentatorTotal = commentatorTotal

                            if (user.is_commentator == 1 && user.manager_level != 1) {

                            }

                            // Skips users that are already listed when pages overlap.
                            if (!dataSet.contains(user)) {
                                dataSet.add(user)
                            }
                        }
                        a("search:loaded")

                    } else {
                        a("search:nomore")
                        // "search:empty" means the whole search found nothing, sent after
                        // "search:nomore" or "search:failed".
                        if (dataSet.isEmpty()) {
                            a("search:empty")
                        }
                    }
                }, {
                    a("search:failed")
                    if (dataSet.isEmpty()) {
                        a("search:empty")
                    }
                }, {}, {
                    // Tracked so the request is disposed together with the model.
                    compositeDisposable.add(it)
                })
    }

    fun search(keyword: String, collectionId: Int, source: SearchSourceEnum, context: Context) {
        a("search:start")
        this.keyword = keyword
        this.source = source
        this.collectionId = collectionId
        // Resets paging and drops the previous keyword's results before loading page 0.
        page = 0
        dataSet.clear()
        loadmore(context)
    }

}
