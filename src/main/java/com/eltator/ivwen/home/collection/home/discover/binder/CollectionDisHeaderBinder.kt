/*
 * Binds the header row of the collection discover list in a MultiType adapter. Each bind sets the
 * avatar and divider visibility from the DisHeaderItem. It also wires two buttons that open routed
 * pages and log a click event.
 */
package com.eltator.ivwen.home.collection.home.discover.binder

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mpenv.app.AppEnvironment
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.DisHeaderItem

class CollectionDisHeaderBinder : ItemViewDelegate<DisHeaderItem, CollectionDisHeaderBinder.HeaderViewHolder>(){

    override fun onCreateViewHolder(context: Context,
                               parent: ViewGroup): HeaderViewHolder {
        return LayoutInflater.from(context)
            .inflate(R.layout.home_view_item_collection_dis_header, parent, false)
            .let { HeaderViewHolder(it) }
    }

    override fun onBindViewHolder(holder: HeaderViewHolder, item: DisHeaderItem){

        // A null, empty or whitespace-only avatar hides the image rather than loading it. Both
        // branches set visibility because a recycled holder keeps the previous item's state.
        if (item.avatar.isNullOrBlank()){
            holder.ivAvatar.visibility =View.GONE
        }else{
            holder.ivAvatar.visibility = View.VISIBLE
            holder.ivAvatar.setImageUrl(item.avatar)
        }

        holder.vDivider.visibility = if (item.showDivider) View.VISIBLE else View.GONE
        // Listeners are replaced on every bind and read the host at click time. If buildPostcard
        // returns null, navigation is skipped but the event is still tracked.
        holder.btnCollectionSquare.setOnClickListener {
            RouterWrapper.buildPostcard("https://${AppEnvironment.info.host()}/raise/subject-plaza")?.navigation()
            UmengTracker.track("UM_Event_ModularClick", mapOf("UM_Key_ButtonName" to "话题广场"))
        }
        holder.btnTopAuthor.setOnClickListener {
            val host = AppEnvironment.info.host()
            val accountPrefs = AccountPrefs.getInstance()
            // Uri.encode percent-encodes the inner https URL, including the user id, so its ? and
            // & stay inside the single url query value.
            val url = "meipian://credit/center/collection_trend?url=${Uri.encode("https://$host/raise/week-report/honor?user_id=${accountPrefs.getUserIdOrDefault()}&firstHeaderBug=1")}"
            RouterWrapper.buildPostcard(url)?.navigation()
            UmengTracker.track("UM_Event_ModularClick", mapOf("UM_Key_ButtonName" to "优质创作者"))
        }
    }
    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Each lookup is asserted non-null, so a layout missing one of these ids fails when the
         * holder is created.
         */
        val btnTopAuthor = itemView.findViewById<View>(R.id.btn_top_author)!!
        val ivAvatar = itemView.findViewById<MPDraweeView>(R.id.iv_avatar)!!
        val btnCollectionSquare = itemView.findViewById<View>(R.id.btn_collection_square)!!
        val vDivider = itemView.findViewById<View>(R.id.v_divider)!!
    }
}
