/*
 * Builds the top line of a feed card that says how many items a user liked and when. It uses the
 * user, timestamp and item count from the sender JSON. On each property change, it runs any update
 * hook and hides the content first. It shows and fills the praise row only when the activity's
 * interact_type is 1. When isDynamic is true, the row also logs a click event and posts a
 * ChangeMineColumn event.
 */
package com.eltator.ivwen.home.ui.feedcard

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mpcommon.bean.eventbus.ChangeMineColumn
import com.eltator.ivwen.mptools.DateDisplayUtils
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.b
import com.umeng.apm.monitor.c
import org.greenrobot.eventbus.EventBus
import java.util.Date

class PraiseTopDisplay(
        activity: FragmentActivity,
        ext: JSONObject,
        private val init: (ItemBottomDefaultView.() -> Unit)? = null
) : BaseDisplay(activity, R.layout.home_feed_card_item_top_praise, ext) {
    override fun onPropertyChanged(sender: Any, propertyName: String) {
        super.onPropertyChanged(sender, propertyName)
        getDoUpdate()?.invoke(this, sender, propertyName)
        // The content is hidden by default, so any other interaction type leaves it hidden.
        setContentHidden(true)
        (sender as? JSONObject)?.also { data ->
            val user = data.getJSONObject("user")?:return
            val me = AccountSpUtils.getInstance().userIdOrDefault == user.a("id", true)
            // The viewer's own item shows 我. Otherwise a gender value of 1 selects 他, and any
            // other value selects 她.
            val ta = if(me) "我" else if(user?.b("gender", true, 1) == 1) "他" else "她"
            val maskId = data.a("mask_id", true)
            val type = data.getIntValue("works_type")
            val ts = data.a("created_at", true, System.currentTimeMillis())
            val count = data.b("item_count", true, 1)
            val interactType = data.a("activity", true, null as JSONObject?)
                    .c("interact_type", true)
            if (interactType == 1) {
                setContentHidden(false)
                applyToChildView<View>(R.id.vll_praise) {
                    visibility = if(isDynamic) View.VISIBLE else View.GONE
                }
                applyToChildView<TextView>(R.id.vtv_praise_desc) {
                    // For example, with count 5 the text reads: pronoun, formatted date, 点赞过 5
                    // 条内容.
                    text = "$ta ${DateDisplayUtils.formatDateByYear(Date(ts))} 点赞过 $count 条内容"
                }
                if (isDynamic) {
                    setOnClickAction {
                        UmengTracker.track("UM_Event_ModularClick",
                                mapOf("UM_Key_ButtonName" to "点赞过的内容"))
                        // This carries column 3 plus this item's mask id and works type to
                        // EventBus subscribers.
                        EventBus.getDefault().post(ChangeMineColumn(3, maskId, type))
                    }
                }
            }
        }
    }
}
