/*
 * Renders a feed card for a followed-collection event by reacting to property changes on a JSON
 * payload and toggling child views. Each change runs the base handling and the getDoUpdate
 * callback first. It then hides the card, shows a placeholder, or fills the image, title and two
 * count labels from the payload's "collection" object. The card is shown only when works_type is
 * 25, event_type is 1, interact_type is not 1 and collectShowSpecialState is false.
 */
package com.eltator.ivwen.home.ui.feedcard

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.SafeJsonGetters

class FollowCollectionEventCard(activity: FragmentActivity, ext: JSONObject, private val init: (FollowCollectionEventCard.() -> Unit)? = null) :
    BaseDisplay(activity, R.layout.home_feed_card_item_content_follow_collection_event, ext) {

    override fun onPropertyChanged(sender: Any, propertyName: String) {
        super.onPropertyChanged(sender, propertyName)
        // The callback runs for every sender, including non-JSON ones, before any visibility
        // decision below.
        getDoUpdate()?.invoke(this, sender, propertyName)

        val obj = sender as? JSONObject

        obj?.run {
            val worksType = getIntValue("works_type")
            val eventType = getIntValue("event_type")
            // interact_type comes from the nested "activity" object and is checked first, so a
            // value of 1 hides the card even when works_type is 25 and event_type is 1.
            val interactType = SafeJsonGetters.c(SafeJsonGetters.a(this, "activity", true, null as JSONObject?, 4, null), "interact_type", true)
            if (interactType == 1) {
                setContentHidden(true)
            } else {
                if (collectShowSpecialState) {
                    setContentHidden(true)
                } else if (worksType == 25 && eventType == 1) {
                    setContentHidden(false)
                    val collection = obj.getJSONObject("collection")
                    // isNullOrEmpty treats a missing "collection" key and an empty object the
                    // same, so both show the placeholder.
                    if (collection.isNullOrEmpty()) {
                        // No collection yet: show the placeholder state
                        applyToChildView<View>(R.id.tvEmpty) {
                            visibility = View.VISIBLE
                        }
                        applyToChildView<MPDraweeView>(R.id.ivImageView) {
                            setRoundsShape()
                            setActualImageResource(R.drawable.ic_follow_collection_event_default)
                        }
                        applyToChildView<TextView>(R.id.tvTitle) {
                            visibility = View.GONE
                        }
                        applyToChildView<TextView>(R.id.tvContentCount) {
                            visibility = View.GONE
                        }
                        applyToChildView<TextView>(R.id.tvVisitorCount) {
                            visibility = View.GONE
                        }
                        // The placeholder card gets no click action, and the filled branch does
                        // not set one.
                        applyToChildView<View>(R.id.collectionCardView) {
                            setOnClickListener(null)
                        }
                    } else {
                        applyToChildView<View>(R.id.tvEmpty) {
                            visibility = View.GONE
                        }
                        applyToChildView<MPDraweeView>(R.id.ivImageView) {
                            setRoundsShape()
                            // The collection is fetched from obj again for each view; the safe
                            // call keeps a null result from throwing.
                            setImageUrl(obj.getJSONObject("collection")?.let { SafeJsonGetters.a(it, "img_url", true) })
                        }
                        applyToChildView<TextView>(R.id.tvTitle) {
                            visibility = View.VISIBLE
                            setText(obj.getJSONObject("collection")?.getString("name"))
                        }
                        applyToChildView<TextView>(R.id.tvContentCount) {
                            visibility = View.VISIBLE
                            // A missing works_count_str becomes an empty prefix, so the label
                            // shows only the suffix and not "null".
                            setText("${obj.getJSONObject("collection")?.getString("works_count_str") ?: ""}篇内容")
                        }
                        applyToChildView<TextView>(R.id.tvVisitorCount) {
                            visibility = View.VISIBLE
                            setText("${obj.getJSONObject("collection")?.getString("join_count_str") ?: ""}人参与")
                        }
                    }
                } else {
                    setContentHidden(true)
                }
            }
        } ?: setContentHidden(true)
    }
}
