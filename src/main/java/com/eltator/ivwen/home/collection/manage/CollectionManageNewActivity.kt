/*
 * Shows one collection's items on a review screen whose mode comes from the pageType extra.
 * onCreate builds the model and controller, stores collection_id and pageType in the model, and
 * adds the model's rendered view to the container. The lifecycle hooks pass each step to the
 * controller, and onResume reloads pending items when the model asks for it. EventBus events write
 * new counts and author relation values into the items' JSON, and the list is refreshed only when
 * something changed.
 */
package com.eltator.ivwen.home.collection.manage

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.collection.manage.binder.ArticleItem
import com.eltator.ivwen.home.collection.manage.binder.CollectionItemBinder
import com.eltator.ivwen.mpcommon.bean.eventbus.WorkItemEventBean
import com.eltator.mpui.mpwidgets.MPBoldTextView
import com.umeng.apm.monitor.PageMarker
import com.umeng.apm.monitor.getIntSafe
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/*
 * 参数列表：collection_id（可能以 Int 或 String 类型传入）、pageType
 */

@PageMarker
class CollectionManageNewActivity : AbstractBaseActivity() {
    private lateinit var collectionManagerNewModel: CollectionManageNewModel
    private lateinit var collectionManagerNewController: CollectionManageNewController
    private lateinit var mMore:RelativeLayout
    /**
     * The more button clears this flag so the next onResume skips its reload once; onResume always
     * sets it back to true afterwards.
     */
    private var isReLoad = true
    private lateinit var title:MPBoldTextView
    override fun getContentViewID(): Int {
        return R.layout.collection_activity_manager_new
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        collectionManagerNewModel = CollectionManageNewModel()
        collectionManagerNewController = CollectionManageNewController(this, collectionManagerNewModel){
           title.text = "待审核 $it"
        }
        collectionManagerNewController.onHostCreate(this,null)

        // An Int extra is tried first, and -1 means it was absent. The String form is then parsed,
        // so "42" gives 42. Only a parsed value of -1 closes the screen.
        var collection_id= intent.getIntExtra("collection_id", -1)
        if (collection_id == -1) {
            val id = intent.getStringExtra("collection_id")
            collection_id = id!!.toInt()
                if (collection_id == -1) {
                    finish()
                    return
                }
        }
        // pos drives the mode: 1 sets the "已审核" title, hides the more button and loads at once.
        val pageType = intent.getIntSafe("pageType")
        collectionManagerNewModel.pos = pageType
        collectionManagerNewModel.collectionId = collection_id
        val contentLayout = findViewById<ViewGroup>(R.id.container)
        contentLayout.addView(
            collectionManagerNewModel.render(
                contentLayout,
                collectionManagerNewController,
                false
            )
        )

        this.findViewById<RelativeLayout>(R.id.button_back_iv_text)
            .setOnClickListener { onBackPressed() }
        mMore = findViewById(R.id.vrl_more)
        title = findViewById(R.id.vmt_title)
        title.text = if (pageType==1){"已审核"}else{"待审核"}

        mMore.visibility = if(pageType == 1){View.GONE}else{View.VISIBLE}
        // Opens the list route for the same collection in mode 1. Clearing isReLoad keeps this
        // screen from reloading when the user comes back.
        mMore.setOnClickListener {
            isReLoad = false
            ARouter.getInstance().build("/collection/managerList")
                .withInt("collection_id", collection_id).withInt("pageType", 1)
                .navigation()
        }

        // Mode 1 loads only here, and mode 0 loads only in onResume when needReLoad is set, so a
        // pos of any other value loads in neither place.
        if (1 == collectionManagerNewModel.pos) {
            collectionManagerNewController.loadData()
        }
    }


    override fun onDestroy() {
        collectionManagerNewController.onHostDestroy(this)
        super.onDestroy()
    }

    override fun onPause() {
        collectionManagerNewController.onHostPause(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Example: the user taps more and then returns. isReLoad is false, so the reload is
        // skipped and the flag is reset for later resumes.
        if (isReLoad){
            if (collectionManagerNewModel.pos == 0) {
                if (collectionManagerNewModel.needReLoad) {
                    collectionManagerNewModel.needReLoad = false
                    collectionManagerNewController.loadData()
                }
            }
        }
        isReLoad = true
    }

    override fun hideActionBar(): Boolean {
        return true
    }


    /**
     * Runs on the main thread. Only ArticleItem and CollectionItemBinder entries reach resetData;
     * every other item type is passed over.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBottomStateChanged(event: WorkItemEventBean) {
        for (item in collectionManagerNewModel.itemList) {
            if (item is ArticleItem) {
                resetData(item.data, event)
            }

            if (item is CollectionItemBinder) {
                resetData(item.data, event)
            }

            val eventType = event.event
        }
    }

    /**
     * Changes data in place and calls refreshList at most once per call, and only when a count or
     * a relation value was written.
     */
    fun resetData(data:JSONObject,event: WorkItemEventBean){
        var workHasChange =false
        // getIntValue reads a missing key as 0, so a missing count paired with an event value of 0
        // counts as unchanged.
        if (data.getIntValue("is_praised") != event.is_parised
            || data.getIntValue("praise_count") != event.parise_cout
            || data.getIntValue("comment_count") != event.comment_count
            || data.getIntValue("share_count") != event.share_count
        ) {
            data.put("is_praised", event.is_parised)
            data.put("praise_count", event.parise_cout)
            data.put("comment_count", event.comment_count)
            data.put("share_count", event.share_count)
            workHasChange = true
        }//end 对某个Item更新

        //修改用户的关注状态
        if (event.relation_type != -1) {
            val realtionType = event.relation_type
            // If data has no author, the left side is null and never equals the Int, so the new
            // relation value is always spread to matching items.
            if (realtionType != data.getJSONObject("author")?.getIntValue("relation_type")) {
                //筛选出作者与该作品作者相同的条目
                collectionManagerNewModel.itemList.filter { item ->
                    when (item) {
                        is ArticleItem -> {
                            // Matches items whose author id equals data's author id or its
                            // work_info author id. A null id on both sides also counts as equal.
                            item.data.getJSONObject("author")?.getString("id") == data.getJSONObject("author")?.getString("id")
                                    || item.data.getJSONObject("author")?.getString("id") == data.getJSONObject("work_info")?.getJSONObject("author")?.getString("id")
                        }
                        is CollectionItemBinder -> {
                            item.data.getJSONObject("author")?.getString("id") == data.getJSONObject("author")?.getString("id")
                                    || item.data.getJSONObject("author")?.getString("id") == data.getJSONObject("work_info")?.getJSONObject("author")?.getString("id")
                        }
                        else -> {
                            false
                        }

                    }
                }.forEach { item ->
                    val jsonObject = when (item) {
                        is ArticleItem -> item.data
                        is CollectionItemBinder -> item.data
                        else -> return@forEach
                    }
                    // Items with an author key are updated there; all others are updated through
                    // work_info.author when that path exists.
                    if (jsonObject.containsKey("author")) {
                        jsonObject?.getJSONObject("author")
                            ?.put("relation_type", realtionType)
                    } else {
                        jsonObject?.getJSONObject("work_info")
                            ?.getJSONObject("author")
                            ?.put("relation_type", realtionType)
                    }
                }
                // Set even when no item matched the filter, so the list still refreshes.
                workHasChange = true
            }
        }

        if (workHasChange) {
            collectionManagerNewController.refreshList()
        }
    }
}
