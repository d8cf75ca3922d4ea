package com.eltator.ivwen.mpmine.sidebar.recycle

import android.app.Activity
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.mpcommon.bean.db.MPWorks
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle
import com.eltator.ivwen.mpcommon.bean.db.MeipianVideo
import com.eltator.ivwen.mpcommon.bean.db.VideoAlbum
import com.eltator.ivwen.mpcommon.bean.other.RecycleBinBean
import com.eltator.ivwen.mpmine.AbstractViewModel
import com.umeng.apm.monitor.ArticleDao
import com.umeng.apm.monitor.MPAlbumDao
import com.umeng.apm.monitor.MPWorksDao
import com.umeng.apm.monitor.RecycleBinService
import io.reactivex.android.schedulers.AndroidSchedulers
import com.umeng.umzid.pro.MeipianVideoDao
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/**
 * The recycle bin: the user's deleted works that the device still keeps (deleted_at set), newest
 * deletion first. Recovering or deleting for good goes to the server (go/works/batch-recover,
 * go/works/batch-delete); a recovered work goes back to the works list.
 */
class MineRecycleModel : AbstractViewModel() {

    var init = false
    var showCheck = false
    val lists = ArrayList<Any>()

    private val service: RecycleBinService
        get() = MPApplication.appComponent().api().a(RecycleBinService::class.java)

    override fun onResume() {
        if (!init) refreshList()
    }

    /** Asks the server to bring the bin's expiry up to date, then lists the bin. */
    fun refreshList() {
        init = true
        disposables.add(service.refreshExpiredStatus(JSONObject().fluentPut("works", works(recycled())))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ load() }, { load() }))
    }

    override fun load() {
        lists.clear()
        lists.addAll(recycled())
        a("recycle:bin:list:load:success")
    }

    private fun recycled(): List<Any> = (ArticleDao().getAll().filter { it.deleted_at > 0 } +
            MeipianVideoDao().findAll().filter { it.deleted_at > 0 } +
            MPAlbumDao().getAllAlbum().filter { it.deleted_at > 0 })
        .sortedByDescending { deletedAt(it) }

    fun setCheckedList() = lists.forEach { setChecked(it, true) }

    fun setUnCheckedList() = lists.forEach { setChecked(it, false) }

    fun checkedList(): List<Any> = lists.filter {
        when (it) {
            is MeipianArticle -> it.isChecked
            is MeipianVideo -> it.isChecked
            is VideoAlbum -> it.isChecked
            else -> false
        }
    }

    /** Puts the checked works back into the works list. */
    fun recover() = batch(service.recoverAllWorks(JSONObject().fluentPut("works", works(checkedList()))), checkedList(), true)

    /** Deletes the checked works for good. */
    fun remove() = batch(service.removeAllWorks(JSONObject().fluentPut("works", works(checkedList()))), checkedList(), false)

    fun deleteArticle(article: MeipianArticle, onStart: () -> Unit, onSuccess: () -> Unit, onFailed: (Int) -> Unit) =
        send(service.removeAllWorks(JSONObject().fluentPut("works", works(listOf(article)))), onStart, {
            leaveBin(article, false)
            onSuccess()
        }, onFailed)

    fun removeAlbum(album: VideoAlbum, onStart: () -> Unit, onSuccess: () -> Unit, onFailed: (Int) -> Unit) =
        send(service.removeAllWorks(JSONObject().fluentPut("works", works(listOf(album)))), onStart, {
            leaveBin(album, false)
            onSuccess()
        }, onFailed)

    /** A removal ended (or failed): the wait dialog goes and the bin is listed again. */
    fun confirmDelete(activity: Activity) {
        a("recycle:bin:hide:dialog")
    }

    private fun batch(request: Observable<RecycleBinBean>, items: List<Any>, recover: Boolean) =
        send(request, { a("recycle:bin:show:dialog") }, {
            items.forEach { leaveBin(it, recover) }
            showCheck = false
            a("recycle:bin:hide:dialog")
        }, { a("recycle:bin:hide:dialog") })

    private fun send(request: Observable<RecycleBinBean>, onStart: () -> Unit, onSuccess: () -> Unit, onFailed: (Int) -> Unit) {
        onStart()
        disposables.add(request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            if (it.code == 1000) onSuccess() else onFailed(it.code)
        }, { onFailed(9004) }))
    }

    /** The work leaves the bin: recovered, it goes back to the works list; otherwise it is gone. */
    private fun leaveBin(work: Any, recover: Boolean) {
        when (work) {
            is MeipianArticle -> if (recover) {
                work.deleted_at = 0
                work.isChecked = false
                ArticleDao().update(work)
                toWorks(work.server_id, WorksType.Article, work.container_id, work.privacy, work.updated_at, work)
            } else ArticleDao().deleteOne(work)
            is MeipianVideo -> if (recover) {
                work.deleted_at = 0
                work.isChecked = false
                MeipianVideoDao().update(work)
                toWorks(work.mask_id, WorksType.Video, work.container_id, work.privacy, work.create_time, work)
            } else MeipianVideoDao().deleteOne(work)
            is VideoAlbum -> if (recover) {
                work.deleted_at = 0
                work.isChecked = false
                MPAlbumDao().update(work)
                toWorks(work.mask_id, WorksType.Album, work.container_id, work.open_state, work.created_at, work)
            } else MPAlbumDao().deleteAlbum(work)
        }
    }

    private fun toWorks(maskId: String, type: WorksType, containerId: Int, privacy: Int, createTime: Long, work: Any) {
        val works = MPWorksDao().getWorksByMaskId(maskId, type.value())
            ?: MPWorks().apply { mask_id = maskId; works_type = type.value() }
        works.container_id = containerId
        works.work_privacy = privacy
        works.create_time = createTime
        works.content = JSON.toJSONString(work)
        MPWorksDao().insertOrUpdate(works)
    }

    private fun works(items: List<Any>): JSONArray = JSONArray().apply {
        items.forEach {
            when (it) {
                is MeipianArticle -> add(JSONObject().fluentPut("mask_id", it.server_id).fluentPut("works_type", WorksType.Article.value()))
                is MeipianVideo -> add(JSONObject().fluentPut("mask_id", it.mask_id).fluentPut("works_type", WorksType.Video.value()))
                is VideoAlbum -> add(JSONObject().fluentPut("mask_id", it.mask_id).fluentPut("works_type", WorksType.Album.value()))
            }
        }
    }

    private fun deletedAt(work: Any): Long = when (work) {
        is MeipianArticle -> work.deleted_at
        is MeipianVideo -> work.deleted_at
        is VideoAlbum -> work.deleted_at
        else -> 0
    }

    private fun setChecked(work: Any, checked: Boolean) {
        when (work) {
            is MeipianArticle -> work.isChecked = checked
            is MeipianVideo -> work.isChecked = checked
            is VideoAlbum -> work.isChecked = checked
        }
    }
}
