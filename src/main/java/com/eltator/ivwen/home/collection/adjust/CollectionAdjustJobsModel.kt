/*
 * Backs a screen that lists the members of one collection and lets the user grant or revoke the
 * manager and commentator roles for each member. The outer model holds the collection id and the
 * service, and its load starts a fetch only once an id is set. The nested adapter model fetches
 * the members, fills its items from the response's data list and counts how many members hold each
 * role. Each role change sends a request for one member and, on a code of 1000, adjusts the
 * matching count, writes the new flag into that member's JSON, refreshes the list and notifies
 * "Adjust:add:state". getItemData copies the current counts into each row as it is read, so every
 * row shows the same shared counts.
 */
package com.eltator.ivwen.home.collection.adjust

import android.content.Context
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.app.RxViewModel
import com.eltator.ivwen.home.logic.BaseFeedAdapterModel
import com.eltator.ivwen.home.logic.BaseFeedModel
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.kprogresshud.KProgressHUD
import com.umeng.apm.monitor.HomeService
import com.umeng.apm.monitor.HudUtils
import com.umeng.apm.monitor.getIntValueOrDefault
import com.umeng.apm.monitor.getJSONArray

class CollectionAdjustJobsModel : BaseFeedModel() {
    override fun load() {
        // collectionId starts at 0, so load does nothing until a caller sets collectionId; set it
        // before calling load.
        if(0 != collectionId){
            notifyPropertyChanged("MPDataList:event:doStart")
            adapterModel.load()
        }
    }

    /**
     * The adapter gets this model as parent so its handlers can reach collectionId, homeService
     * and notifyChanged.
     */
    override val adapterModel: AdapterModel = AdapterModel(this)

    class AdapterModel(val parent: CollectionAdjustJobsModel) : BaseFeedAdapterModel() {
        private var lastId: String = ""
        // The *Total fields are taken from the server response, while the *Num fields are counted
        // from the fetched list and then moved by one on each successful role change, so a Num and
        // its Total can differ.
        var commentatorTotal: Int = 0
        var commentatorNum: Int = 0
        var administratorTotal: Int = 0
        var administratorNum: Int = 0
        private var hud: KProgressHUD? = null

        // Attaches the current role counts to the item so the row can render them
        public override fun getItemData(position: Int): JSONObject {
            val item = items.getJSONObject(position)
            // isLast is true only for the final index; with 5 items, only position 4 gets true.
            val isLast = position == items.size -1
            // The safe call skips the puts when there is no object at that position.
            item?.apply {
                put("commentatorTotal", commentatorTotal)
                put("commentatorNum", commentatorNum)
                put("administratorTotal", administratorTotal)
                put("administratorNum", administratorNum)
                put("isLast", isLast)
            }
            return item
        }

        override fun getItemViewType(position: Int): Int {
            // Every row uses the single view type 0.
            return 0
        }

        // Fetches the whole member list in one request; doLoadMore and doPullRefresh are empty, so
        // this is the only path that fills the rows.
        override fun load() {
            parent
                .homeService
                .getCollectionMembers(JSONObject().apply {
                    put("collection_id", parent.collectionId)
                })
                .safeSubscribe(object : RxViewModel.ActionHandler(parent) {
                    override fun onFailure(errorCoode: Int) {
                        super.onFailure(errorCoode)
                        // The failure path fires the same loadmore event as the success and
                        // exception paths, so listeners hear back on every outcome.
                        notifyPropertyChanged("MPDataList:event:loadmore")
                    }

                    override fun onSuccess(t:JSONObject) {
                        super.onSuccess(t)
                        // Clearing the items and resetting both counts first makes a reload
                        // replace the list rather than append to it; the totals keep their old
                        // values when the response has no data key.
                        items.clear()
                        commentatorNum = 0
                        administratorNum = 0
                        if (t.containsKey("data")) {
                            val data = t.getJSONObject("data")
                            // A missing total reads as 0 through the default argument.
                            commentatorTotal = data.getIntValueOrDefault("commentator_total", true, 0)
                            administratorTotal = data.getIntValueOrDefault("administrator_total", true, 0)
                            data.getJSONArray("list", true).let {
                                if(it.size > 0){
                                    items.addAll(it)
                                    // Count the members that already hold each role
                                    for (item in items) {
                                        if (item is JSONObject) {
                                            // A member with manager_level 1 and is_commentator 1
                                            // adds one to both counts; any other value, or a
                                            // missing key read as the default 0, adds nothing, and
                                            // entries that are not JSONObject are skipped.
                                            val managerLevel = item.getIntValueOrDefault("manager_level", true, 0)
                                            val isCommentator = item.getIntValueOrDefault("is_commentator", true, 0)
                                            if(1 == managerLevel){
                                                administratorNum++
                                            }
                                             if(1 == isCommentator){
                                                 commentatorNum++
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The events are sent only after the items and counts are final, so
                        // listeners of "Adjust:add:state" read the updated numbers.
                        refreshList()
                        notifyPropertyChanged("MPDataList:event:loadmore")
                        parent.notifyChanged("MPDataList:event:doLoadMore")
                        parent.notifyChanged("Adjust:add:state")
                    }

                    override fun onException(e: Throwable) {
                        notifyPropertyChanged("MPDataList:event:loadmore")
                        super.onException(e)
                    }
                })
        }

        // Empty because load already delivers the full list.
        override fun doLoadMore() {}

        override fun doPullRefresh() {}

        // json is the member's row object from items; its user_id must be present and numeric,
        // because toInt throws on anything else before any request is made.
        fun addManager(context:Context, json: JSONObject){
              // The loading HUD is kept in the shared hud field so that each of the three handlers
              // below can reach it.
              hud =  HudUtils.createNonCancelableLoading(
                    context, "")
            parent.homeService.addCollectionManager(JSONObject().apply {
                put("collection_id", parent.collectionId)
                put("manager_id", (json.getString("user_id")).toInt())
            }).safeSubscribe(object : RxViewModel.ActionHandler(parent) {
                override fun onFailure(errorCoode: Int) {
                    super.onFailure(errorCoode)
                    hud?.c()
                }

                 override fun onSuccess(t:JSONObject) {
                     super.onSuccess(t)
                     hud?.c()

                     // The local state changes only when code equals 1000; a response without code
                     // reads as -1, so the row and the counts stay as they were.
                     if(1000 == t.getIntValueOrDefault("code", true,  -1)) {
                         // With administratorNum at 2, success makes it 3 and sets manager_level 1
                         // on the same object held in items, so refreshList shows the change
                         // without a refetch; other rows pick up the new count the next time
                         // getItemData reads them.
                         administratorNum++
                         json.apply {
                             put("commentatorTotal", commentatorTotal)
                             put("commentatorNum", commentatorNum)
                             put("administratorTotal", administratorTotal)
                             put("administratorNum", administratorNum)
                             put("manager_level",1)
                         }
                         refreshList()
                         parent.notifyChanged("Adjust:add:state")
                     }
                 }
                override fun onException(e: Throwable) {
                    super.onException(e)
                    hud?.c()
                    // Unlike onFailure, the exception path also shows a toast after handling the
                    // HUD.
                    ErrorToast.showToastMessage("")
                }
            })
        }

        // Mirrors addManager but calls the remove endpoint, and on success lowers the manager
        // count and sets manager_level to 0.
        fun removeManager(context:Context, json: JSONObject){
            hud  =   HudUtils.createNonCancelableLoading(
                    context, "")
            parent.homeService.removeCollectionManager(JSONObject().apply {
                put("collection_id", parent.collectionId)
                put("manager_id", (json.getString("user_id")).toInt())
            })
                    .safeSubscribe(object : RxViewModel.ActionHandler(parent) {
                        override fun onFailure(errorCoode: Int) {
                            super.onFailure(errorCoode)
                            hud?.c()
                        }

                        override fun onSuccess(t:JSONObject) {
                            super.onSuccess(t)
                            hud?.c()
                            if(1000 == t.getIntValueOrDefault("code", true, -1)) {
                                // The decrement does not check that this member was counted as a
                                // manager, so the count depends on the button being offered only
                                // for current managers.
                                administratorNum--
                                json.apply {
                                    put("commentatorTotal", commentatorTotal)
                                    put("commentatorNum", commentatorNum)
                                    put("administratorTotal", administratorTotal)
                                    put("administratorNum", administratorNum)
                                    put("manager_level",0)
                                }
                                refreshList()
                                parent.notifyChanged("Adjust:add:state")
                            }
                        }
                        override fun onException(e: Throwable) {
                            super.onException(e)
                            hud?.c()
                            ErrorToast.showToastMessage("")
                        }
                    })
        }

        // Same flow as addManager, but it sends commentator_id and changes the commentator count
        // and the is_commentator flag instead.
        fun addCommentator(context:Context, json: JSONObject){
            hud  =  HudUtils.createNonCancelableLoading(
                    context, "")
            parent.homeService.addCollectionCommentator(JSONObject().apply {
                put("collection_id", parent.collectionId)
                put("commentator_id", (json.getString("user_id")).toInt())
            })
                    .safeSubscribe(object : RxViewModel.ActionHandler(parent) {
                        override fun onFailure(errorCoode: Int) {
                            super.onFailure(errorCoode)
                            hud?.c()
                        }

                        override fun onSuccess(t:JSONObject) {
                            super.onSuccess(t)
                            hud?.c()
                            if(1000 == t.getIntValueOrDefault("code", true, -1)) {
                                // The manager fields are written unchanged so the row carries all
                                // four counts in their current state.
                                commentatorNum++
                                json.apply {
                                    put("commentatorTotal", commentatorTotal)
                                    put("commentatorNum", commentatorNum)
                                    put("administratorTotal", administratorTotal)
                                    put("administratorNum", administratorNum)
                                    put("is_commentator",1)
                                }
                                refreshList()
                                parent.notifyChanged("Adjust:add:state")
                            }
                        }
                        override fun onException(e: Throwable) {
                            super.onException(e)
                            hud?.c()
                            ErrorToast.showToastMessage("")
                        }
                    })
        }


        // Mirrors addCommentator; on success it lowers commentatorNum and sets is_commentator to
        // 0.
        fun removeCommentator(context:Context, json: JSONObject){
            hud  =   HudUtils.createNonCancelableLoading(
                    context, "")
            parent.homeService.removeCollectionCommentator(JSONObject().apply {
                put("collection_id", parent.collectionId)
                put("commentator_id", (json.getString("user_id")).toInt())
            })
                    .safeSubscribe(object : RxViewModel.ActionHandler(parent) {
                        override fun onFailure(errorCoode: Int) {
                            super.onFailure(errorCoode)
                            hud?.c()
                        }

                        override fun onSuccess(t:JSONObject) {
                            super.onSuccess(t)
                            hud?.c()
                            if(1000 == t.getIntValueOrDefault("code", true,  -1)) {
                                // As with removeManager, nothing checks that the member held the
                                // role before the count is lowered.
                                commentatorNum--
                                json.apply {
                                    put("commentatorTotal", commentatorTotal)
                                    put("commentatorNum", commentatorNum)
                                    put("administratorTotal", administratorTotal)
                                    put("administratorNum", administratorNum)
                                    put("is_commentator",0)
                                }
                                refreshList()
                                parent.notifyChanged("Adjust:add:state")
                            }
                        }
                        override fun onException(e: Throwable) {
                            super.onException(e)
                            hud?.c()
                            ErrorToast.showToastMessage("")
                        }
                    })
        }
    }

    /**
     * Declared as a getter, so each read of homeService goes back through the MPApplication
     * instance and its app component instead of caching a value.
     */
    override val homeService: HomeService
        get() = MPApplication.Companion.getInstance().appComponent().api().a(HomeService::class.java)

    /**
     * Sent as collection_id in every request, and the value 0 keeps load from fetching.
     */
    public var collectionId: Int = 0;

}
