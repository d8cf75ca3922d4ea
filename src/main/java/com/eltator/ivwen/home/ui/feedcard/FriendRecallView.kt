/*
 * Decides, on each update from a JSON feed item, whether the friend-recall reason row is shown,
 * and fills it in. doUpdate first runs the base update and any registered update callback. It then
 * hides the content and returns at the first gate that fails: an activity interact type of 1, the
 * collect special state, a works type other than 15, a set first_content flag, or an item that is
 * not both recommended and short content. After that the "addition" text decides visibility. The
 * reason view's top margin switches between a cached layout default and 11dp, depending on media
 * count and location.
 */
package com.eltator.ivwen.home.ui.feedcard

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mptools.DensityUtils
import com.umeng.apm.monitor.SafeJsonGetters

class FriendRecallView(activity: FragmentActivity,
                       ext: JSONObject,
                       private val initBlock: (FriendRecallView.() -> Unit)? = null
) : BaseDisplay(activity, R.layout.feed_card_friend_recall, ext){
    /**
     * Captured on the first update that finds the reason view, so later updates can restore it
     * after the 11dp shift; stays null if the params are not ConstraintLayout params.
     */
    private var reasonDefaultTopMargin: Int? = null

    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        getDoUpdate()?.invoke(this, sender, propertyName)
        (sender as? JSONObject)?.let { ext ->

            //活动
            val activity = SafeJsonGetters.a(ext, "activity", true, JSONObject())
            val interactType = SafeJsonGetters.c(activity, "interact_type", true)
            if (interactType == 1){
                setContentHidden(true)
                return
            }

            if (collectShowSpecialState) {
                setContentHidden(true)
                return
            }

            if (worksType != 15){
                setContentHidden(true)
                return
            }

            if (ext.containsKey("first_content") &&ext.getBooleanValue("first_content")){
                setContentHidden(true)
                return
            }

            //只有推荐流+短内容的才显示
            if (!isRecommended || !isShortContent){
                setContentHidden(true)
                return
            }

            //没有展示字段
            val reason = if (ext.containsKey("addition")){
                ext.getString("addition")
            }else{
                ""
            }
            // Hidden when the reason is blank or equals the in-progress placeholder, so no empty
            // or pending text is shown.
            setContentHidden(reason.isNullOrBlank() || "发布中..." == reason)

            if (isContentHidden()){
                return
            }
            if (!isContentHidden()){
                val mediaArray = SafeJsonGetters.a(ext, "media", true, JSONArray())
                val works_type = ext.getIntValue("works_type")
                //是否有地理位置信息
                val hasLocation = 0.0 != SafeJsonGetters.a(ext, "longitude", true, 0.0)
                        && !SafeJsonGetters.a(ext, "address_title", true).isNullOrBlank()

                val reasonView = getChildView<View>(R.id.tv_friend_recall_reason) as TextView?
                reasonView?.let {
                    if (reasonDefaultTopMargin == null) reasonDefaultTopMargin = (it.layoutParams as? ConstraintLayout.LayoutParams)?.topMargin
                    //两种组合情况下，推荐理由需要下移
                    if (mediaArray.size > 1
                            && (works_type == WorksType.ShortContent.value() && hasLocation)){
                        val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams
                        layoutParams.topMargin = DensityUtils.dp2px(11f, context)
                        it.layoutParams = layoutParams
                    } else {
                        (it.layoutParams as? ConstraintLayout.LayoutParams)?.let { lp ->
                            lp.topMargin = reasonDefaultTopMargin ?: lp.topMargin
                            it.layoutParams = lp
                        }
                    }

                    it.text = reason
                }
            }

        }
    }
}
