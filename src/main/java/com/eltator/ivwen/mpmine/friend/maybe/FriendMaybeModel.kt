package com.eltator.ivwen.mpmine.friend.maybe

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.service.FollowService
import com.umeng.apm.monitor.ViewModel
import com.umeng.apm.monitor.GrowthEventTracker
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * People the user may know (FriendMaybeActivity): the server's recommended users (friend/recommend/pool), a page at
 * a time, each row a JSON object that the screen marks "isSelected"; following the chosen ones (follow/add, one by
 * one). Tells the view "friend:maybe:load:success" / "friend:maybe:more:success", "friend:maybe:more:nomore" when the
 * pool has no more, and "friend:maybe:followBatch:success" / ":failed".
 */
class FriendMaybeModel : ViewModel() {

    interface Api {
        @POST("friend/recommend/pool")
        fun pool(@Body body: JSONObject): Observable<JSONObject>
    }

    private val users = ArrayList<JSONObject>()
    private val reported = HashSet<String>()
    private val disposables = CompositeDisposable()
    private var page = 0
    private var launch = true

    fun setLaunch(launch: Boolean) {
        this.launch = launch
    }

    /** Opened as a step of the app's start: the home page follows it. */
    fun shouldGoHome() = launch

    fun userList(): List<JSONObject> = users

    /** The phone's contacts go nowhere (the app names no upload for them): the recommendations load as they are. */
    fun syncContacts() = loadUsers(false)

    fun loadUsers(more: Boolean) {
        val next = if (more) page + 1 else 1
        val body = JSONObject()
        body["page"] = next
        body["count"] = 10
        disposables.add(MPApplication.appComponent().api().a(Api::class.java).pool(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ answer ->
                if (answer.getIntValue("code") != 1000) return@subscribe
                val data = answer.getJSONObject("data")
                val list = data?.getJSONArray("list") ?: JSONArray()
                page = next
                if (!more) users.clear()
                for (i in 0 until list.size) users.add(list.getJSONObject(i))
                notifyPropertyChanged(if (more) "friend:maybe:more:success" else "friend:maybe:load:success", this)
                if (data?.getBooleanValue("has_more") != true) notifyPropertyChanged("friend:maybe:more:nomore", this)
            }, {}))
    }

    /** Follows each chosen user (user_id with the keys of their row's link); fails when one is refused. */
    fun followBatch(selected: List<JSONObject>) {
        val api = MPApplication.appComponent().api().a(FollowService.Api::class.java)
        disposables.add(Observable.fromIterable(selected)
            .concatMap { user ->
                val body = JSONObject()
                user.getJSONObject("link")?.let { body.putAll(it) }
                body["author_id"] = user.getString("user_id")
                api.add(body)
            }
            .toList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ answers ->
                val ok = answers.all { it.getIntValue("code") == 1000 }
                notifyPropertyChanged(if (ok) "friend:maybe:followBatch:success" else "friend:maybe:followBatch:failed", this)
            }, {
                notifyPropertyChanged("friend:maybe:followBatch:failed", this)
            }))
    }

    /** The list positions [start]..[end] (the header is row 0) are on screen: each user shown is reported once. */
    fun onVisibleRangeChanged(start: Int, end: Int) {
        val shown = JSONArray()
        for (position in maxOf(start, 1)..end) {
            val user = users.getOrNull(position - 1) ?: continue
            if (reported.add(user.getString("user_id") ?: "")) shown.add(user.getString("user_id"))
        }
        if (shown.isNotEmpty()) GrowthEventTracker.a().a("rcmd_interest_user_list", "show", shown.toJSONString())
    }
}
