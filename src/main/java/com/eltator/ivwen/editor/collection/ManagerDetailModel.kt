/*
 * Finds one collection item's work details page by page and runs manage operations on the
 * collection, reporting results as named events. setManageInfo and then initData seed the
 * collection id, cursor and pos. doLoadMore fetches up to five items and takes the first non-empty
 * work_info as the detail, paging on when none is found. manageCollectionOperate sends an operate
 * code built from manageInfo.
 */
package com.eltator.ivwen.editor.collection

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.app.RxViewModel
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.axz
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import com.umeng.apm.monitor.c
import com.umeng.apm.monitor.jsonOf

class ManagerDetailModel : RxViewModel() {
    /**
     * Created once per model from the application's API. All three requests below go through it.
     */
    private val homeService = MPApplication.Companion.getInstance().appComponent.api().a(axz::class.java)
    private var detailInfo = JSONObject()
    private var manageInfo = JSONObject()
    /**
     * initData overwrites this with pos, so a value set earlier through setManageState does not
     * survive initData.
     */
    private var manageState = 0
    private var collectionId = 0
    /**
     * This is the paging cursor. It is sent as last_id and replaced from each response, and 0
     * means there are no more pages.
     */
    private var lastId = 0
    /**
     * When this is 1, load-more requests go to y; any other value sends them to x. Each built
     * detail also records this value as pos.
     */
    private var pos = 0
    /**
     * Counts doLoadMore calls, including this one, so the first call sets it to 1.
     */
    private var postIndex = 0

    fun setManageState(mState: Int) {
        this.manageState = mState
    }

    fun setDetailInfo(detailInfo: JSONObject) {
        this.detailInfo = detailInfo
    }

    fun getDetailInfo(): JSONObject {
        return detailInfo
    }

    fun getPos(): Int {
        return pos
    }

    fun getManageInfo(): JSONObject {
        return manageInfo
    }

    fun getPostIndex(): Int {
        return postIndex
    }

    fun setManageInfo(manageInfo: JSONObject) {
        this.manageInfo = manageInfo
    }

    /**
     * Call this after setManageInfo and before doLoadMore or manageCollectionOperate, because both
     * use the collection id read here.
     */
    fun initData() {
        lastId = manageInfo.c("last_id", true)
        collectionId = manageInfo.c("collection_id", true)
        pos = manageInfo.c("pos", true)
        manageState = pos
    }

    fun doLoadMore() {
        val params = jsonOf(
                "collection_id" to collectionId,
                "last_id" to lastId,
                "page_limit" to 5
        )
        postIndex++
        val observable = if (pos == 1) {
            homeService.y(params)
        } else homeService.x(params)

        observable.safeSubscribe(object : RxViewModel.ActionHandler(this) {
            override fun onSuccess(t: JSONObject) {
                super.onSuccess(t)
                t?.run {
                    if (this.containsKey("data")) {
                        val data = this.getJSONObject("data")
                        data?.run {
                            lastId = this.c("last_id", true)
                            if (lastId == 0) {
                                // A zero cursor posts the no-more event, but the current page is
                                // still scanned for a detail.
                                notifyChanged("MPDataList:event:noMore")
                            }
                            val listObject: JSONArray? = data.getJSONArray("list")

                            listObject?.let {
                                for (a in it) {
                                    if (a is JSONObject) {
                                        val item: JSONObject = a
                                        val workInfo: JSONObject? = item.getJSONObject("work_info")
                                        workInfo?.apply {
                                            // The work info is detached from its item and then
                                            // receives the item's fields, the item itself as
                                            // parent, and the current pos.
                                            item.remove("work_info")
                                            workInfo["parent"] = a
                                            workInfo["wait_time"] = item.getLongValue("wait_time")
                                            workInfo["collection_id"] = item.getLongValue("collection_id")
                                            workInfo["updated_at"] = item.c("updated_at", true)
                                            workInfo["collection_class_id"] = item.c("collection_class_id", true)
                                            workInfo["state"] = item.c("state", true)
                                            workInfo["deal_state"] = item.c("deal_state", true)
                                            workInfo["contribute_times"] = item.c("contribute_times", true)
                                            workInfo["class_sab"] = item.c("class_sab", true)
                                            workInfo["contributed_at"] = item.c("contributed_at", true)
                                            workInfo["id"] = item.c("id", true)
                                            workInfo["deal_state_name"] = item.a("deal_state_name", true)
                                            workInfo["operator_name"] = item.a("operator_name", true)
                                            workInfo["class_sab"] = item.a("class_sab", true)
                                            workInfo["pos"] = pos

                                        }

                                        // The first item with a non-empty work info becomes the
                                        // detail. The return leaves onSuccess entirely, so no
                                        // loadmore event is posted on this path.
                                        if (workInfo != null && workInfo.isNotEmpty()) {
                                            setDetailInfo(workInfo)
                                            return
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                //本次未取到有效数据且还有更多时加载下一页，最多加载三次
                if (lastId > 0 && getDetailInfo().isEmpty() && postIndex < 3) {
                    // With a non-zero cursor and no detail, calls 1 and 2 each request again. Call
                    // 3 has postIndex 3, so it posts loadmore instead.
                    doLoadMore()
                } else {
                    this@ManagerDetailModel.a("MPDataList:event:loadmore")
                }
            }

            override fun onFailure(i: Int) {
                super.onFailure(i)
                // Both failures and exceptions post the network error and loadmore events, in
                // opposite order.
                this@ManagerDetailModel.a("RxViewModel:event:net:error")
                this@ManagerDetailModel.a("MPDataList:event:loadmore")
            }

            override fun onException(e: Throwable) {
                this@ManagerDetailModel.a("MPDataList:event:loadmore")
                this@ManagerDetailModel.a("RxViewModel:event:net:error")
                super.onException(e)
            }
        })
    }


    fun manageCollectionOperate(operationCode: Int) {
        val manageInfo = getManageInfo()
        val workType = manageInfo.c("works_type", true)
        // A missing mask_id is sent as an empty string.
        val maskId = manageInfo.a("mask_id", true) ?: ""
        val params = jsonOf(
                "works_type" to workType,
                "mask_id" to maskId,
                "collection_id" to collectionId,
                "operate" to operationCode
        )
        // Posted before the request. The success and failed events end with the operation code,
        // for example ManagerTalkDetailModel:operate:success:2.
        this.a("ManagerTalkDetailModel:operate:start")
        // Subscribes on the io scheduler, passes through ApiResultTransformer, and delivers on the
        // main thread. The failed event carries the throwable.
        homeService.z(params)
                .subscribeOn(Schedulers.io())
                .compose(ApiResultTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { t ->
                    postData("ManagerTalkDetailModel:operate:success:$operationCode", t)
                }, Consumer { t -> postData("ManagerTalkDetailModel:operate:failed:$operationCode", t) })
    }

}
