/*
 * Hosts a reward-list screen. The activity inflates a root layout, sets a fixed title and copies
 * an article mask id from the intent into an injected MineRewardModel. It then builds a
 * MineRewardController, attaches its view and forwards lifecycle callbacks to it. The nested
 * AdapterModel fetches pages through getRewardList, replacing the list on pull-refresh and
 * appending to it on load-more, with the last item's id as the cursor. Results are not returned;
 * they are published as named event strings through notifyPropertyChanged and notifyChanged.
 */
package com.eltator.ivwen.mpmine.page

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.app.MPCache
import com.eltator.ivwen.app.RxViewModel
import com.eltator.ivwen.mpmine.MineModule
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mvvm2.ui.MPDataList
import com.umeng.apm.monitor.ArticleApiService
import com.umeng.apm.monitor.ArticleWorksApi
import com.umeng.apm.monitor.ViewController
import javax.inject.Inject

class MineRewardActivity : AbstractBaseActivity() {
    override fun getContentViewID(): Int {
        return R.layout.activity_root_layout
    }

    override fun onCreate(bundle: Bundle?) {
        ActivityAgent.onTrace("com.eltator.ivwen.mpmine.page.MineRewardActivity", "onCreate", true)
        super.onCreate(bundle)
        MineModule.component.inject(this)
        val backButton = findViewById<RelativeLayout>(R.id.button_back_iv_text)
        val abTitle = findViewById<TextView>(R.id.text_title)
        backButton.setOnClickListener { onBackPressed() }
        abTitle.text = "打赏"
        // A missing "mask_id" extra becomes an empty string, which is then sent as mask_id in
        // every reward-list request.
        this.model.articleMaskId = intent.getStringExtra("mask_id") ?: ""
        this.controller = MineRewardController(this, abTitle, this)
        val container = findViewById(R.id.activity_root_container) as FrameLayout
        // The controller's view is inflated against the container and attached before
        // onHostCreate, so the controller gets onHostCreate with its view already in the
        // hierarchy.
        container.addView(this.controller.build(LayoutInflater.from(this), container))
        this.controller.onHostCreate(this, bundle)
        ActivityAgent.onTrace("com.eltator.ivwen.mpmine.page.MineRewardActivity", "onCreate", false)
    }

    override fun onStart() {
        ActivityAgent.onTrace("com.eltator.ivwen.mpmine.page.MineRewardActivity", "onStart", true)
        super.onStart()
        this.controller.onHostStart(this)
        ActivityAgent.onTrace("com.eltator.ivwen.mpmine.page.MineRewardActivity", "onStart", false)
    }

    override fun onResume() {
        ActivityAgent.onTrace("com.eltator.ivwen.mpmine.page.MineRewardActivity", "onResume", true)
        super.onResume()
        this.controller.onHostResume(this)
        ActivityAgent.onTrace("com.eltator.ivwen.mpmine.page.MineRewardActivity", "onResume", false)
    }

    override fun onPause() {
        // In pause, stop and destroy the controller is notified before the superclass, the reverse
        // of start and resume, where super runs first.
        this.controller.onHostPause(this)
        super.onPause()
    }

    override fun onStop() {
        this.controller.onHostStop(this)
        super.onStop()
    }

    override fun onDestroy() {
        this.controller.onHostDestroy(this)
        super.onDestroy()
    }

    override fun onRestart() {
        ActivityAgent.onTrace("com.eltator.ivwen.mpmine.page.MineRewardActivity", "onRestart", true)
        super.onRestart()
        ActivityAgent.onTrace("com.eltator.ivwen.mpmine.page.MineRewardActivity", "onRestart", false)
    }

    override fun onWindowFocusChanged(z: Boolean) {
        ActivityAgent.onTrace("com.eltator.ivwen.mpmine.page.MineRewardActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(z)

    }

    /**
     * Assigned in onCreate; the later lifecycle callbacks read it, so it must be set before
     * onStart.
     */
    private lateinit var controller: ViewController
    @Inject
    lateinit var model: MineRewardModel

    /**
     * load and reload fetch nothing themselves; they only fire events, while the network calls
     * live in AdapterModel.
     */
    class MineRewardModel(private val articleService: ArticleWorksApi, private val cache: MPCache) : RxViewModel() {
        val adapterModel = AdapterModel(this)
        var articleMaskId: String = ""
        /**
         * Receives "total" on each successful pull-refresh; getIntValue yields 0 if the response
         * has no total.
         */
        var data = JSONObject()

        override fun load() {
            notifyPropertyChanged("MineRewardModel:event:load")
        }

        fun reload() {
            notifyPropertyChanged("MineRewardModel:event:reload")
        }

        class AdapterModel(private val parent: MineRewardModel) : MPDataList.AdapterModel<JSONArray, JSONObject>() {
            /**
             * One shared array: pull-refresh clears and refills it, load-more appends to it, and
             * lastListId reads its last element.
             */
            override val items = JSONArray()

            /**
             * Every row uses view type 0.
             */
            override fun getItemViewType(i: Int): Int {
                return 0
            }

            override fun getItemData(position: Int): JSONObject {
                return items.getJSONObject(position)
            }

            override fun load() {
            }

            /**
             * Requests the page after the current last item. Example: items ending with id 42 send
             * last_id 42, and an empty list sends 0.
             */
            override fun doLoadMore() {
                val obj = JSONObject()
                obj["mask_id"] = parent.articleMaskId
                obj["last_id"] = parent.lastListId

                parent.articleService.getRewardList(obj).safeSubscribe(object : ActionHandler(parent) {
                    override fun onSuccess(data: JSONObject) {
                        super.onSuccess(data)
                        // A response without "data" leaves items untouched, yet the load-more
                        // event below still fires.
                        if (data.containsKey("data")) {
                            items.addAll(data.getJSONObject("data").getJSONArray("reward_list"))
                        }
                        this@AdapterModel.notifyPropertyChanged("MPDataList:event:loadmore")
                        parent.notifyChanged("MineRewardModel:AdapterModel:event:doLoadMore")
                    }

                    // Failure and error fire the same load-more event as success but skip the
                    // model-level notifyChanged.
                    override fun onFailure(code: Int) {
                        super.onFailure(code)
                        this@AdapterModel.notifyPropertyChanged("MPDataList:event:loadmore")
                    }

                    override fun onError(e: Throwable) {
                        this@AdapterModel.notifyPropertyChanged("MPDataList:event:loadmore")
                        super.onError(e)
                    }
                })
            }

            /**
             * Sends no last_id, so it asks for the list from the start; old items are cleared only
             * once a response with "data" arrives, so a failed refresh keeps the current rows.
             */
            override fun doPullRefresh() {
                val obj = JSONObject()

                obj["mask_id"] = parent.articleMaskId

                parent.articleService.getRewardList(obj).safeSubscribe(object : ActionHandler(parent) {
                    override fun onSuccess(data: JSONObject) {
                        super.onSuccess(data)
                        if (data.containsKey("data")) {
                            parent.data["total"] = data.getJSONObject("data").getIntValue("total")
                            items.clear()
                            items.addAll(data.getJSONObject("data").getJSONArray("reward_list"))
                        }
                        this@AdapterModel.notifyPropertyChanged("MPDataList:event:pullrefresh")
                        parent.notifyChanged("MineRewardModel:AdapterModel:event:doPullRefresh")
                    }

                    override fun onFailure(code: Int) {
                        super.onFailure(code)
                        this@AdapterModel.notifyPropertyChanged("MPDataList:event:pullrefresh")
                    }

                    override fun onError(e: Throwable) {
                        this@AdapterModel.notifyPropertyChanged("MPDataList:event:pullrefresh")
                        super.onError(e)
                    }
                })
            }
        }

        companion object

        // id of the last loaded item, sent as the paging cursor when loading more
        val lastListId: Int
            get() {
                // Uses the last element's "id"; getIntValue gives 0 when that key is missing, the
                // same value as for an empty list.
                if (adapterModel.items.size > 0) {
                    return adapterModel.items.getJSONObject(adapterModel.items.size - 1).getIntValue("id")
                }
                return 0
            }

    }

}
