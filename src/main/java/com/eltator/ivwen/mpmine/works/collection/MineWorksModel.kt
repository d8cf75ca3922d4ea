/*
 * Holds the state behind the works-collection list and fills containers from one of two sources
 * chosen by doLoad. One source is a local ContainerService list with a creation entry prepended;
 * the other is a network request for the author's containers. Outcomes are reported through a()
 * with a success, empty or error key. The owning fragment sets the fields before load runs, and
 * each network subscription is added to disposables.
 */
package com.eltator.ivwen.mpmine.works.collection

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mine.MineService
import com.eltator.ivwen.mpcommon.bean.other.WorksContainer
import com.eltator.ivwen.mpmine.AbstractViewModel
import com.eltator.ivwen.mptools.FormatUtils
import com.eltator.ivwen.service.ContainerService
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpfoundation.net.MPApiThrowable
import com.umeng.apm.monitor.ays
import io.reactivex.schedulers.Schedulers

class MineWorksModel : AbstractViewModel() {

    var followerCount = 0
    var visitCount = 0
    var sourceKeyMap: Map<String, String>? = null
    var isMine = false
    /**
     * Overwritten from the fragment arguments; in the remote branch it is converted with
     * FormatUtils.parseLongOrZero to become author_id.
     */
    var userId = "0"
    var userNickName = ""
    var headImgURL = ""
    var doLoad = true
    /**
     * Holds either JSONObject entries from the local list or parsed WorksContainer objects,
     * depending on which branch of load filled it.
     */
    var containers = arrayListOf<Any>()

    override fun load() {
        if (doLoad) {
            val list = ContainerService.getCustomContainer(false)
            // Example: three local containers give four entries, with the title-only entry at
            // index 0; an empty list clears containers and reports empty instead.
            if (list.size > 0) {
                containers.clear()
                containers.addAll(list)
                val model = JSONObject().apply {
                    put("title", "新建作品集")
                }
                containers.add(0, model)

                this.a("mine:container:load:success")
            } else {
                containers.clear()
                this.a("mine:container:load:empty")
            }

        } else {
            val params = JSONObject()
            sourceKeyMap?.entries?.forEach {
                params.put(it.key, it.value)
            }
            // Put after the source keys, so it replaces any source key named author_id.
            params["author_id"] = FormatUtils.parseLongOrZero(userId)
            MPApplication.getInstance().appComponent().api().a(ays::class.java).q(params)
                    .compose(ApiResultTransformer(false))
                    .subscribeOn(Schedulers.from(MPApplication.instance().executor()))
                    .subscribe(object : io.reactivex.Observer<Any> {
                        override fun onNext(any: Any) {
                            handleResponse(any as JSONObject)
                        }

                        override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                            // Registering the subscription lets the model dispose of it together
                            // with its other work.
                            disposables.add(d)
                        }

                        override fun onError(throwable: Throwable) {
                            when (throwable) {
                                is MPApiThrowable -> {
                                    this@MineWorksModel.a("mine:container:load:error", throwable.errorCode)
                                }
                                else -> {
                                    // Failures that are not MPApiThrowable report error code 0
                                    // instead of a server code.
                                    this@MineWorksModel.a("mine:container:load:error", 0)
                                }
                            }
                        }

                        override fun onComplete() {

                        }


                        private fun handleResponse(response: JSONObject?) {
                            // If data or container_list is absent, nothing changes and no result
                            // key is sent.
                            response?.getJSONObject("data")?.getJSONArray("container_list")?.let {
                                // This local list shadows the field, which is why the field is
                                // reached through this@MineWorksModel below.
                                var containers: MutableList<WorksContainer>? = JSON.parseArray(it.toJSONString(), WorksContainer::class.java)
                                if (containers == null) containers = ArrayList()
                                // drop the "all works" container from the list
                                for (container in containers) {
                                    // The break is needed because removing from the list while
                                    // iterating it would fail on the next step; only the first
                                    // match is dropped, so [全部作品 (id 1), A, B] becomes [A, B] and
                                    // reports success.
                                    if (container.container_name == "全部作品" || container.container_id == 1) {
                                        containers.remove(container)
                                        break
                                    }
                                }
                                this@MineWorksModel.containers.clear()
                                this@MineWorksModel.containers.addAll(containers)
                                // Remote results get no prepended creation entry, so a list whose
                                // only container was removed reports empty.
                                if (this@MineWorksModel.containers.size > 0) {
                                    this@MineWorksModel.a("mine:container:load:success")
                                } else {
                                    this@MineWorksModel.a("mine:container:load:empty")
                                }
                            }
                        }

                    })

        }
    }

    fun syncContainers() {
        // Only the local-list mode syncs.
        if (doLoad)
            MineService().updateCollectionDouble()
    }

    fun backTop() {
        // Sends the same key that the fragment passes to notifyChanged for event 1201.
        this.a("mine:works:list:back:top")
    }
}
