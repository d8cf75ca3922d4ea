package com.eltator.ivwen.mpmine.works.container.detail

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mpmine.AbstractViewModel
import com.eltator.ivwen.service.ContainerService
import com.umeng.apm.monitor.UserService
import com.umeng.apm.monitor.bct
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * One collection ("作品集") of works (ContainerDetailActivity): what the opener passed (id, name, cover, intro, the
 * author), then the collection as the server has it (works/container/detail: name, cover, description, counts, the
 * author's name and the print entry), told to the view as "mine:container:detailinfo_success" with that answer;
 * a local change of name or counts is told as "mine:container:detailinfo_update".
 */
class ContainerDetailModel : AbstractViewModel() {

    interface Api {
        @POST("works/container/detail")
        fun detail(@Body body: JSONObject): Observable<JSONObject>
    }

    private var containerId = 0
    private var name = ""
    private var coverUrl = ""
    private var desc = ""
    private var mine = false
    private var authorId = ""
    private var nickname = ""
    private var headImgUrl = ""
    private var followerCount = 0
    private var showType = "1"
    private var sourceKeyMap: Map<String, String>? = null
    private var worksCount = 0
    private var visitCount = 0
    private var authorName = ""
    private var printEntry: JSONObject? = null

    fun setContainerId(containerId: Int) {
        this.containerId = containerId
    }

    fun getContainerId() = containerId

    fun setContainerName(name: String?) = setName(name)

    fun setName(name: String?) {
        this.name = name ?: ""
    }

    fun getName() = name

    fun setCoverImgUrl(url: String?) = setCoverUrl(url)

    fun setCoverUrl(url: String?) {
        coverUrl = url ?: ""
    }

    fun getCoverUrl() = coverUrl

    fun setIntro(intro: String?) = setDesc(intro)

    fun setDesc(desc: String?) {
        this.desc = desc ?: ""
    }

    fun getDesc() = desc

    fun setMine(mine: Boolean) {
        this.mine = mine
    }

    fun isMine() = mine

    /** Whether the signed-in user is looking at a collection of their own. */
    fun isSelf() = mine || (authorId.isNotEmpty() && authorId == bct.a().i())

    fun setAuthorId(authorId: String?) {
        this.authorId = authorId ?: ""
    }

    fun getAuthorId() = authorId

    fun setNickName(nickname: String?) {
        this.nickname = nickname ?: ""
    }

    fun getNickname() = nickname

    fun setHeadImgUrl(url: String?) {
        headImgUrl = url ?: ""
    }

    fun getHeadImgUrl() = headImgUrl

    fun setFollowerCount(count: Int) {
        followerCount = count
    }

    fun getFollowerCount() = followerCount

    fun setShowType(showType: String?) {
        this.showType = showType ?: ""
    }

    fun getShowType() = showType

    fun setSourceKeyMap(map: Map<String, String>?) {
        sourceKeyMap = map
    }

    /** The source keys the works list sends along (those the page was opened with). */
    fun getColumnOption(): MutableMap<String, String>? = sourceKeyMap?.toMutableMap()

    fun setWorksCount(count: Int) {
        worksCount = count
    }

    fun getWorksCount() = worksCount

    fun setVisitCount(count: Int) {
        visitCount = count
    }

    fun getVisitCount() = visitCount

    fun setAuthorName(name: String?) {
        authorName = name ?: ""
    }

    fun getAuthorName() = authorName

    fun setPrintEntry(entry: JSONObject?) {
        printEntry = entry
    }

    fun getPrintEntry() = printEntry

    /** The owner's collection as the kept list has it, until the server answers. */
    fun initialize() {
        val kept = if (mine) ContainerService.getContainer(containerId) else null
        if (kept != null) {
            if (name.isEmpty()) name = kept.container_name ?: ""
            worksCount = kept.works_count
            visitCount = kept.visit_count
            a("mine:container:detailinfo_update")
        }
    }

    fun updateCounts(worksCount: Int, visitCount: Int) {
        this.worksCount = worksCount
        this.visitCount = visitCount
        a("mine:container:detailinfo_update")
    }

    fun refreshData() = loadDetail()

    fun loadDetail() {
        val body = JSONObject()
        body["container_id"] = containerId
        body["author_id"] = authorId
        disposables.add(MPApplication.appComponent().api().a(Api::class.java).detail(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ answer ->
                val data = answer.getJSONObject("data")
                if (answer.getIntValue("code") == 1000 && data != null) a("mine:container:detailinfo_success", data)
            }, {}))
    }

    /** The author's nickname, avatar and follower count (for sharing another user's collection). */
    fun requestAuthorInfo(authorId: String) {
        if (authorId.isEmpty()) return
        val body = JSONObject()
        body["author_id"] = authorId
        disposables.add(MPApplication.appComponent().api().a(UserService::class.java).getAuthorInfo(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ answer ->
                val author = answer.getJSONObject("data") ?: return@subscribe
                if (answer.getIntValue("code") != 1000) return@subscribe
                nickname = author.getString("nickname") ?: nickname
                headImgUrl = author.getString("head_img_url") ?: headImgUrl
                if (author.containsKey("follower_count")) followerCount = author.getIntValue("follower_count")
            }, {}))
    }
}
