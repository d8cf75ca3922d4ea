/*
 * Builds a settings row for the follow flag in the model's settings object, using the Fans title,
 * summary and bottom-line binders. On each update the switch is reset from the stored value. A
 * user toggle stores 1 or 0 under follow and saves the model.
 */
package com.eltator.mpnotice.ui

import androidx.appcompat.widget.SwitchCompat
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpnotice.R
import com.umeng.apm.monitor.ViewController

class FollowOptionItemFactory(
        private val outer: NoticeSettingsBuilder
) : (MPLayout) -> ViewController {
    override fun invoke(layout: MPLayout): ViewController {
        return createItem(layout)
    }


    private fun createItem(layout: MPLayout): ViewController {
        return MPView(layout.context, R.layout.notice_settings_ui_item_option) {
            bindView(R.id.notice_settings_ui_item_title, FansTitleBinder)
            bindView(R.id.notice_settings_ui_item_summary, FansSummaryHider)
            bindView(R.id.notice_settings_ui_item_bottom_line, FansBottomLineShower)
            doUpdate { _, _ ->
                bindView<SwitchCompat>(R.id.notice_settings_ui_item_switcher) {
                    val settings = outer.parent.model.data.getJSONObject("settings")
                    val value = settings.getBoolean("follow")
                    // Clearing the listener before setChecked keeps the refresh from being treated
                    // as a user toggle and triggering a save.
                    setOnCheckedChangeListener(null)
                    setChecked(value)
                    setOnCheckedChangeListener { _, isChecked ->
                        settings["follow"] = if (isChecked) 1 else 0
                        outer.parent.model.save()
                    }
                }
            }
        }
    }
}
