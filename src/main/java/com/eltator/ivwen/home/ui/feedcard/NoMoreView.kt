/*
 * Shows the no-more-content footer only for short-content cards flagged through show_no_more, and
 * hides it otherwise.
 */
package com.eltator.ivwen.home.ui.feedcard

import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.getJSONObject
import com.umeng.apm.monitor.c

/**
 * 没有更多的文章
 *
 */
class NoMoreView(
    activity: FragmentActivity,
    ext: JSONObject,
    private val initCallback: (NoMoreView.() -> Unit)? = null
) : BaseDisplay(activity, R.layout.feed_card_no_more_content, ext) {


    /**
     * The checks run in order: interactive activity items and the special collect state hide the
     * footer before the short-content flag is looked at. For example, an item with interact_type 1
     * stays hidden even when show_no_more is set. A sender that is not a JSONObject leaves the
     * visibility unchanged.
     */
    override fun onPropertyChanged(sender: Any, propertyName: String) {
        super.onPropertyChanged(sender, propertyName)
        getDoUpdate()?.invoke(this, sender, propertyName)
        (sender as? JSONObject)?.let {
            val activity = it.getJSONObject("activity", true).c("interact_type", true)
            if(activity == 1){
                setContentHidden(true)
                return
            }
            if (this.collectShowSpecialState) {
                setContentHidden(true)
                return
            }
            if(isShortContent && (sender as JSONObject).getString("show_no_more") == "isShowNoMore" ){
                setContentHidden(false)
                return
            }
            setContentHidden(true)
        }

    }

}
