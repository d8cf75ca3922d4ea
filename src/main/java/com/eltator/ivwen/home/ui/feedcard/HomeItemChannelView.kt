/*
 * Shows a channel (collection) link on a feed card when the item's JSON qualifies. doUpdate runs
 * the base update and callback, then hides the content and returns at the first gate that fails:
 * interact type 1, the collect special state, no collection key, works type 1, collection_hidden
 * set, or a collection with no name or with style false. When shown, it picks a hot icon if the
 * collection is flagged rcmded and fills in the topic name. It also wires a click that routes to
 * the collection's uri, then posts a channel-nav change with the item through the host.
 */
package com.eltator.ivwen.home.ui.feedcard

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.eltator.ivwen.router.RouterWrapper
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.StatefulViewController

class HomeItemChannelView(activity: FragmentActivity,
                          private val host: StatefulViewController<*>,
                          ext: JSONObject,
                          private val initBlock: (BaseDisplay.() -> Unit)? = null
) : BaseDisplay(activity, host, R.layout.home_feed_card_item_channel, ext) {
    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        getDoUpdate()?.invoke(this, sender, propertyName)
        // The sender must be a JSONObject: this cast smart-casts it for the rest of the method and
        // throws otherwise.
        sender as JSONObject
        //活动
        val activity = SafeJsonGetters.a(sender, "activity", true, JSONObject())
        val interactType = SafeJsonGetters.c(activity, "interact_type", true)
        if (interactType == 1){
            setContentHidden(true)
            return
        }

        if (collectShowSpecialState) {
            setContentHidden(true)
            return
        }
        if (!sender.containsKey("collection")){
            setContentHidden(true)
            return
        }
        if (sender.getIntValue("works_type") == 1){
            setContentHidden(true)
            return
        }

        if(sender.getBooleanValue("collection_hidden")) {
            setContentHidden(true)
            return
        }
        val collection = sender.getJSONObject("collection")
        // The key can exist while the value is null, so the object is checked again here along
        // with its name and style flag.
        if (collection == null || TextUtils.isEmpty(collection.getString("name")) || !collection.getBooleanValue("style")){
            setContentHidden(true)
            return
        }

        // Every gate above only sets hidden, so visibility must be restored explicitly once an
        // item qualifies.
        setContentHidden(false)

        applyToChildView<ImageView>(R.id.home_feed_card_item_icon){
            val isHeat = collection.getBooleanValue("rcmded")
            setImageResource(
                    if (isHeat) R.mipmap.home_shortcontent_icon_hot else R.mipmap.home_feed_card_item_channel_icon)
        }

        applyToChildView<TextView>(R.id.home_feed_card_item_topic){
            text = collection.getString("name")
        }
        applyToChildView<View>(R.id.home_feed_card_item_channel){
            // The listener captures this update's collection and sender and is set again on each
            // update, so a click acts on the latest item.
            setOnClickListener {
                var url = collection.getString("uri")
                // A null uri becomes an empty string; if no postcard comes back, navigation is
                // skipped but the host notification below is still sent.
                val postcard = RouterWrapper.buildPostcard(url?:"")
                postcard?.navigation(this@HomeItemChannelView.context)
                host.b().notifyChangedWith("FeedCardController:channel:nav", sender)
            }
        }
    }
}
