/*
 * Builds the publish-progress block of a talk detail feed. On each update it lists every publish
 * task for the controller's collection as an inflated row, then appends one more inflated layout
 * after the rows. Each row is bound at once from the task's current state, and again whenever the
 * task reports progress through a PublishStatusCallback registered on it. bindPublishItem maps the
 * task's extData fields and publish_status onto the row's cover, texts, action and cancel buttons
 * and video marker. It also logs button taps to GrowthEventTracker.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mpworks.MPWorksPublishService
import com.eltator.ivwen.mpworks.MPWorksPublishStatus
import com.eltator.ivwen.mpworks.PublishStatusListener
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.ViewController
import com.umeng.apm.monitor.ShortContentEntity
import java.lang.ref.WeakReference

/**
 * Acts as a () -> ViewController factory; each invoke builds a fresh MPView whose update hook
 * refills the list.
 */
class PublishListViewProvider(private val controller: HomeTalkDetailController, private val display: MPLayout) : () -> ViewController {
    class PublishStatusCallback(private val updateUI: (MPWorksPublishStatus) -> View?, view: View) : PublishStatusListener {
        private val viewRef = WeakReference(view)

        override fun onUpdate(pubTask: MPWorksPublishStatus) {
            // pubTask is declared non-null, so the first check matters only for a null passed from
            // Java; the row view must also still be held by the weak reference.
            if (pubTask != null && viewRef.get() != null) {
                updateUI(pubTask)
            }
        }

        /**
         * Rows redraw only when onUpdate is called.
         */
        override fun onDismiss() {
        }
    }

    override fun invoke(): ViewController {
        return MPView(display.activity, R.layout.home_feed_card_publish_list) {
            doUpdate { _: Any, _: String ->
                withView<LinearLayout>(R.id.home_feed_card_publish_list) {
                    fillPublishList(this@doUpdate, it)
                }
            }
        }
    }

    private fun fillPublishList(doUpdate: MPView, receiver: LinearLayout) {
        val list = MPWorksPublishService.getAllPublishCollectionTask(controller.model.collectionId)
        if (list.size > 0) {
            receiver.visibility = View.VISIBLE
            // Each update clears the previous rows and inflates all of them again, so the list
            // follows the service's current task set.
            receiver.removeAllViews()

            list.forEach { item ->
                val view = LayoutInflater.from(doUpdate.activity as Context).inflate(R.layout.home_feed_card_publish_list_item, receiver, false)
                receiver.addView(view)
                // One closure serves both the first bind and later progress callbacks, and it
                // always binds into this row's view.
                val updateUI = { pubTask: MPWorksPublishStatus -> bindPublishItem(doUpdate, view, item, pubTask) }

                updateUI(item)
                item.addListener("MineFollowingController", PublishStatusCallback(updateUI, view))
            }

            receiver.addView(LayoutInflater.from(doUpdate.activity as Context).inflate(R.layout.home_feed_card_publish_list_line, receiver, false))
        } else {
            receiver.visibility = View.GONE
        }
    }

    // Fills one publish-task row; returns the video marker view, or null if the row has none.
    private fun bindPublishItem(doUpdate: MPView, view: View, item: MPWorksPublishStatus, pubTask: MPWorksPublishStatus): View? {
        (view.findViewById(R.id.home_feed_card_publish_list_item_img) as? MPDraweeView)?.let {
            it.setImageUrlWithCrop(pubTask.extData.getString("cover"), pubTask.extData.a("cover_crop", true))
        }

        (view.findViewById(R.id.home_feed_card_publish_list_item_state_txt) as? TextView)?.let {
            // Title, message and action views are hidden when their extData string is null or
            // empty, because TextUtils.isEmpty treats both as empty.
            it.visibility = if (TextUtils.isEmpty(pubTask.extData.getString("title"))) View.GONE else View.VISIBLE
            it.text = pubTask.extData.getString("title")
        }

        (view.findViewById(R.id.home_feed_card_publish_list_item_message_txt) as? TextView)?.let {
            it.visibility = if (TextUtils.isEmpty(pubTask.extData.getString("message"))) View.GONE else View.VISIBLE
            it.text = pubTask.extData.getString("message")
        }

        (view.findViewById(R.id.home_feed_card_publish_list_item_action) as? View)?.let {
            it.visibility = if (TextUtils.isEmpty(pubTask.extData.getString("action"))) View.GONE else View.VISIBLE
            it.setOnClickListener {
                // A non-empty action_callback makes the tap republish through publishInterface
                // with show path talk_detail; otherwise the task's publish action continues.
                val callback = pubTask.extData.getString("action_callback")
                if (!TextUtils.isEmpty(callback)) {
                    val params = LinkedHashMap<String, Any?>()
                    params.put("workId", pubTask.publisher.works_id)
                    params.put("key", pubTask.publisher.works_mask_id)
                    pubTask.publishInterface?.rePublish(pubTask.worksData, pubTask.extData, "talk_detail")
                } else {
                    pubTask.publishAction.onContinue()
                }
                // Either branch then logs a publish_banner big_btn event with the work's type, id,
                // title and mask id as JSON.
                val pObj = JSONObject()
                pObj.put("works_type", pubTask.publisher.works_type)
                pObj.put("work_id", pubTask.publisher.works_id)
                pObj.put("title", pubTask.extData.getString("title"))
                pObj.put("object_key", pubTask.publisher.works_mask_id)
                pObj.put("show_path", "talk_detail")
                GrowthEventTracker.a().a("publish_banner", "big_btn", pObj.toJSONString())
            }
        }

        (view.findViewById(R.id.home_feed_card_publish_list_item_action_txt) as? TextView)?.text = pubTask.extData.getString("action")

        (view.findViewById(R.id.home_feed_card_publish_list_item_cancel) as? View)?.let {
            // Cancel is hidden only for publish_status 2 and 3; for example, status 1 shows cancel
            // plus the state view below, and status 2 hides cancel and shows the success view.
            it.visibility = if (pubTask.publisher.publish_status != 2 && pubTask.publisher.publish_status != 3) View.VISIBLE else View.GONE
            it.setOnClickListener {
                // Cancel goes through item, the task captured when the row was built, while the
                // logged payload copies pubTask's extData and adds show_path.
                item.publishInterface?.cancelPublish()
                val pObj = JSONObject(pubTask.extData)
                pObj.put("show_path", "talk_detail")
                GrowthEventTracker.a().a("publish_banner", "cancel", pObj.toJSONString())
            }
        }

        (view.findViewById(R.id.home_feed_card_publish_list_item_state) as? View)?.let {
            it.visibility = if (pubTask.publisher.publish_status == 1) View.VISIBLE else View.GONE
        }

        (view.findViewById(R.id.home_feed_card_publish_list_item_suc) as? View)?.let {
            it.visibility = if (pubTask.publisher.publish_status == 2) View.VISIBLE else View.GONE
        }

        val imgView = view.findViewById<View>(R.id.home_feed_card_publish_list_item_is_video) ?: return null
        // For works_type 15 with ShortContentEntity content, the marker shows only when media's first entry has
        // type "video". Types 6 and 10 always show it, and all other types hide it.
        if (pubTask.publisher.works_type == 15 && pubTask.worksData is ShortContentEntity) {
            val content = pubTask.worksData as? ShortContentEntity
            if (content != null && !TextUtils.isEmpty(content.media)) {
                val datas = JSONArray.parseArray(content.media)
                // As an example, a media string whose first object has type video shows the marker
                // and returns early; an empty array skips to hiding it.
                if (datas.isNotEmpty() && datas.a(0, true)?.a("type", true) == "video") {
                    imgView.visibility = View.VISIBLE
                    return imgView
                }
                imgView.visibility = View.GONE
            } else {
                imgView.visibility = View.GONE
            }
        } else {
            // When this branch is reached, a works_type 15 task whose worksData is not a
            // ShortContentEntity hides the marker.
            imgView.visibility = if (pubTask.publisher.works_type == 6 || pubTask.publisher.works_type == 10) View.VISIBLE else View.GONE
        }

        return imgView
    }
}
