package com.eltator.ivwen.service

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.mpcommon.bean.db.MPWorks
import com.eltator.ivwen.mpcommon.bean.db.MeipianVideo
import com.eltator.ivwen.mpcommon.bean.other.WorksContainer
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.umeng.apm.monitor.ContainerEditMessage
import com.umeng.apm.monitor.MPWorksDao
import com.umeng.apm.monitor.ays
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.GlobalKvStore
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 * The signed-in user's collections ("作品集"): the list the server gave last (user/works-collections,
 * kept per user), which works each holds (the local works table: a work's container_id; collection
 * 1 is "all works") and which works are pinned in it (stick_works_list).
 */
object ContainerService {

    private const val ALL_WORKS = 1

    private fun key() = "mine_container_list_" + bct.a().i()

    /** The collections, in the server's order; [withAll] keeps the "all works" entry (id 1). */
    @JvmStatic
    fun getList(withAll: Boolean): List<WorksContainer> {
        val json = GlobalKvStore.a.a(key())
        val list: List<WorksContainer> = if (json.isNullOrEmpty()) emptyList() else
            try { JSON.parseArray(json, WorksContainer::class.java) ?: emptyList() } catch (e: Exception) { emptyList() }
        return if (withAll) list else list.filter { it.container_id != ALL_WORKS }
    }

    /** The collections the user made (without "all works"). */
    @JvmStatic
    fun getCustomContainer(withAll: Boolean): List<WorksContainer> = getList(withAll)

    @JvmStatic
    fun getContainer(containerId: Int): WorksContainer? = getList(true).firstOrNull { it.container_id == containerId }

    @JvmStatic
    fun getContainerName(containerId: Int): String = getContainer(containerId)?.container_name ?: ""

    /** Keeps a changed collection (name, cover, description) in the list. */
    @JvmStatic
    fun updateContainer(container: WorksContainer) {
        val list = getList(true).toMutableList()
        val index = list.indexOfFirst { it.container_id == container.container_id }
        if (index >= 0) list[index] = container else list.add(container)
        save(list)
    }

    /** Drops a deleted collection from the list. */
    @JvmStatic
    fun deleteContainerCache(containerId: Int) {
        save(getList(true).filter { it.container_id != containerId })
    }

    /** Loads the collections again from the server (user/works-collections); the works pages reload (ContainerEditMessage). */
    @JvmStatic
    fun refresh() {
        if (bct.a().z()) return
        val params = JSONObject()
        params["author_id"] = bct.a().i()
        MPApplication.getInstance().appComponent().api().a(ays::class.java).q(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(ApiResultTransformer<JSONObject>(false))
            .subscribe({ answer ->
                val array = answer.getJSONObject("data")?.getJSONArray("container_list") ?: return@subscribe
                save(JSON.parseArray(array.toJSONString(), WorksContainer::class.java) ?: emptyList())
                EventBus.getDefault().post(ContainerEditMessage())
            }, {
            })
    }

    @JvmStatic
    fun reload() = refresh()

    @JvmStatic
    fun refreshContainers() = refresh()

    @JvmStatic
    fun refreshContainerList() = refresh()

    /** Whether the work is in collection [containerId] (every work is in "all works"). */
    @JvmStatic
    fun isInContainer(maskId: String?, type: WorksType, containerId: Int): Boolean {
        val works = work(maskId, type) ?: return false
        return containerId == ALL_WORKS || works.container_id == containerId
    }

    @JvmStatic
    fun contains(maskId: String?, type: WorksType, containerId: Int): Boolean = isInContainer(maskId, type, containerId)

    /** Takes the work out of collection [containerId]; it stays in "all works". */
    @JvmStatic
    fun removeFromContainer(maskId: String?, type: WorksType, containerId: Int) {
        val works = work(maskId, type) ?: return
        if (containerId != ALL_WORKS && works.container_id == containerId) {
            works.container_id = ALL_WORKS
            MPWorksDao().update(works)
        }
    }

    @JvmStatic
    fun remove(maskId: String?, type: WorksType, containerId: Int) = removeFromContainer(maskId, type, containerId)

    /** Whether the work is pinned at the top of collection [containerId]. */
    @JvmStatic
    fun isTop(maskId: String?, type: WorksType, containerId: Int): Boolean {
        if (maskId.isNullOrEmpty()) return false
        return getContainer(containerId)?.stick_works_list?.any { it.mask_id == maskId && it.works_type == type.value() } == true
    }

    @JvmStatic
    fun isTopInContainer(maskId: String?, type: WorksType, containerId: Int): Boolean = isTop(maskId, type, containerId)

    @JvmStatic
    fun isStick(maskId: String?, type: WorksType, containerId: Int): Boolean = isTop(maskId, type, containerId)

    /** The videos of collection [containerId], newest first. */
    @JvmStatic
    fun findByContainerList(containerId: Int): List<MeipianVideo> =
        WorksService.findByContainer(containerId, true).filterIsInstance<MeipianVideo>()

    /** The page that explains flowers (gifts) on works. */
    @JvmStatic
    fun goFlowerDescActivity() {
        ARouter.getInstance().build("/browser/general").withString("url", "meipian://flower/desc").navigation()
    }

    private fun work(maskId: String?, type: WorksType): MPWorks? =
        if (maskId.isNullOrEmpty()) null else MPWorksDao().getWorksByMaskId(maskId, type.value())

    private fun save(list: List<WorksContainer>) {
        GlobalKvStore.a.a(key(), JSON.toJSONString(list))
    }
}
