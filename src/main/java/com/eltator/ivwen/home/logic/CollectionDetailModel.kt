package com.eltator.ivwen.home.logic

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.home.ui.AbstractView
import com.eltator.mpfoundation.net.ApiResultTransformer
import io.reactivex.schedulers.Schedulers
import com.umeng.apm.monitor.HomeService
import io.reactivex.android.schedulers.AndroidSchedulers
import com.umeng.apm.monitor.into
import com.umeng.apm.monitor.jsonOf

/**
 * A topic's detail page (CollectionDetailActivity, CollectionDetailView): the topic's information and the
 * caller's follow, from the server ("collection/detail"). Events: collection:load:success|failed,
 * collection:reload:success, collection:toggle_follow:success|failed.
 */
class CollectionDetailModel : AbstractViewModel() {
    var collectionId = 0
    var collectionName = ""
    var tab = -1
    var contentType = 0
    var maskId: String? = null
    var pageExtras = JSONObject()
    var sourceKeyMap: Map<String, String>? = null
    var sourcePath = ""
    var currentTab = -1

    /** The topic as the server answered it. */
    var collectionInfo: JSONObject? = null
    val extInfo: JSONObject? get() = collectionInfo
    val managerInfo: JSONObject? get() = collectionInfo?.getJSONObject("manager_info")
    var worksCount = "0"
    var participantCount = "0"
    var coverUrl = ""
    var description = ""
    var hasNotice = false
    var voteState = CollectionVoteState.None
    var hotSortType: String? = null
    var hotTabExtra: String? = null
    val fragmentParams: JSONObject get() = trackParams

    /** The page's tracking parameters, a fresh copy each time. */
    val trackParams: JSONObject get() = JSONObject().fluentPutAll(pageExtras)

    fun bindView(container: ViewGroup, view: AbstractView<CollectionDetailModel>, autoRender: Boolean) {
        createView(container, view, autoRender)
    }

    fun refresh() = load("collection:load:success")

    fun reloadData() = load("collection:reload:success")

    /** After a sign-in the caller's follow may differ: loads again. */
    fun refreshLoginState() = refresh()

    fun onVoteCountdownEnd() {
        voteState = CollectionVoteState.Voting
        reloadData()
    }

    fun updateSubtitle(subtitle: String) {
        description = subtitle
    }

    private fun load(event: String) {
        service().loadCollectionDetail(jsonOf("collection_id" to collectionId, "mask_id" to maskId, "tab" to tab))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .compose(ApiResultTransformer())
            .subscribe({
                val info = (it as JSONObject).getJSONObject("data")
                collectionInfo = info
                collectionName = info.getString("name") ?: collectionName
                worksCount = info.getIntValue("works_count").toString()
                participantCount = info.getIntValue("participant_count").toString()
                coverUrl = info.getString("cover_img_url") ?: ""
                description = info.getString("description") ?: ""
                hasNotice = !info.getJSONObject("ext")?.getString("affiche_title").isNullOrBlank()
                voteState = CollectionVoteState.from(info.getIntValue("vote_state"))
                hotSortType = info.getString("hot_sort_type")
                hotTabExtra = info.getString("hot_tab_extra")
                a(event)
            }, {
                a("collection:load:failed", it)
            }).into(disposables)
    }

    /** Follows the topic, or stops following it when [toUnFollow]; the view hears how it went. */
    fun toggleFollow(activity: FragmentActivity, toUnFollow: Boolean) {
        val body = jsonOf("collection_id" to collectionId)
        (if (toUnFollow) service().unfollowCollection(body) else service().followCollection(body))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .compose(ApiResultTransformer())
            .subscribe({
                collectionInfo?.put("is_follow", if (toUnFollow) 0 else 1)
                a("collection:toggle_follow:success")
            }, {
                a("collection:toggle_follow:failed", it)
            }).into(disposables)
    }

    private fun service() = MPApplication.appComponent().api().a(HomeService::class.java)
}
