/*
 * Builds a settings row from the option layout that shows a title, hides its summary and binds a
 * switch to the credits_task flag in the model's settings object. Each update reads the flag back
 * into the switch, and a user toggle writes it back and saves the model.
 */
package com.eltator.mpnotice.ui

import androidx.appcompat.widget.SwitchCompat
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpnotice.R
import com.umeng.apm.monitor.ViewController

class CreditsItemFactory(
        private val outer: NoticeSettingsBuilder
) : (MPLayout) -> ViewController {
    override fun invoke(layout: MPLayout): ViewController {
        return createItem(layout)
    }


    private fun createItem(layout: MPLayout): ViewController {
        return MPView(layout.context, R.layout.notice_settings_ui_item_option) {
            bindView(R.id.notice_settings_ui_item_title, TitleBinder)
            bindView(R.id.notice_settings_ui_item_summary, SummaryHider)
            doUpdate { _, _ ->
                bindView<SwitchCompat>(R.id.notice_settings_ui_item_switcher) {
                    val settings = outer.parent.model.data.getJSONObject("settings")
                    val value = settings.getBoolean("credits_task")
                    // The listener is detached first, so setting the state from the model does not
                    // fire it and save again.
                    setOnCheckedChangeListener(null)
                    setChecked(value)
                    setOnCheckedChangeListener { _, isChecked ->
                        settings["credits_task"] = if (isChecked) 1 else 0
                        outer.parent.model.save()
                    }
                }
            }
        }
    }
}
