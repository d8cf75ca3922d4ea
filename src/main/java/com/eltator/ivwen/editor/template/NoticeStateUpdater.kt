/*
 * Listens for property-change events from an item MPView and, on the list's datachanged event,
 * decides whether the content or the empty notice is visible. It looks up the theme's id in the
 * parent model's adapterModels map. Only a cached entry can hide the content, and in that case
 * EmptyViewFiller is bound to the notice view first.
 */
package com.eltator.ivwen.editor.template

import com.eltator.ivwen.editor.R
import com.eltator.ivwen.mvvm2.ui.MPView

class NoticeStateUpdater(val outer: ItemViewBinder) : (MPView, Any, String) -> Unit{
    override fun invoke(p1: MPView, p2: Any, p3: String) {
        this.updateNoticeState(p1, p2, p3)
    }

    private fun updateNoticeState(sender: MPView, senderData: Any?, eventName: String) {
        // Any event name other than datachanged is ignored and leaves visibility unchanged.
        when (eventName) {
            "MPList:event:datachanged" -> {
                var themeId = outer.outer.jsonTheme.getString("id")
                // 有缓存，并且不是动态模版
                var hasData = true
                var dataMap = outer.outer.controller.model.parentModel.adapterModels
                // A theme with no cached entry keeps hasData true, so its content stays visible.
                if (dataMap.containsKey(themeId)) {
                    sender.withView(R.id.rtv_notice, EmptyViewFiller(this, sender, themeId))
                    // Dynamic themes always count as empty. For other themes the cached template
                    // count decides: a size of 0 hides the content, and a size of 3 shows it.
                    if (!outer.outer.jsonTheme.getBooleanValue("is_dynamic")) {
                        val cacheTemplate = outer.outer.controller.model.parentModel.adapterModels.get(themeId) as TemplateCallback
                        if (cacheTemplate.getTemplates().size > 0) {
                            hasData = true
                        } else {
                            hasData = false
                        }
                    } else {
                        hasData = false
                    }
                }

                if (hasData) {
                    sender.setContentVisible(true)
                } else {
                    sender.setContentVisible(false)
                }
            }
        }
    }

}
