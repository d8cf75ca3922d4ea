/*
 * Renders the register-event feed card body from a JSON feed item. Each doUpdate call first lets
 * the base class and any hook from getDoUpdate react, then decides whether the content is shown
 * and fills in the content text and the author avatar. Content appears only for items with
 * works_type 25 and event_type 0 that pass the two earlier hide checks.
 */
package com.eltator.ivwen.home.ui.feedcard

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.eltator.mpui.avatar.AvatarView
import com.umeng.apm.monitor.SafeJsonGetters

class RegisterEventView
constructor(
    activity: FragmentActivity, ext: JSONObject, private val init: (RegisterEventView.() -> Unit)? = null
) : BaseDisplay(activity, R.layout.home_feed_card_item_content_register_event, ext) {

    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)

        getDoUpdate()?.invoke(this, sender, propertyName)

        if (sender is JSONObject) {
            // When this check on the activity object yields 1, the card hides and returns before
            // any of the type checks below run.
            if (SafeJsonGetters.c(SafeJsonGetters.a(sender, "activity", true, JSONObject()), "interact_type", true) == 1
            ) {
                setContentHidden(true)
                return
            }

            if (collectShowSpecialState) {
                setContentHidden(true)
                return
            }
            // fastjson getIntValue gives 0 for a missing key. An item without works_type therefore
            // falls to the hidden branch, while a missing event_type counts as 0 and still
            // matches.
            val works_type = sender.getIntValue("works_type");
            val event_type = sender.getIntValue("event_type");
            if (works_type == 25 && event_type == 0) {
                setContentHidden(false)

                applyToChildView<TextView>(R.id.home_feed_card_item_content_register_event_content) { val tv = this
                    tv.text = sender.getString("content")
                }

                // Without an author the text above is already set, but the avatar keeps whatever
                // it showed before.
                val author = sender.getJSONObject("author") ?: return
                applyToChildView<AvatarView>(R.id.home_feed_card_item_content_register_event_face_img) { val avatar = this
                    avatar.showAvatar(
                        author.getString("head_img_url"),
                        author.getString("badge_img_url"),
                        AvatarView.Diameter.WIDTH_64
                    )

                }

            } else {
                setContentHidden(true)
            }


        }

    }

}
