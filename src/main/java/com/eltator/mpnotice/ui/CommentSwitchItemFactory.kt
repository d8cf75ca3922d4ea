/*
 * Builds the "评论和回复" row of the notice settings list. It uses the option layout, sets the title,
 * hides the summary and shows the bottom line. Its switch mirrors the "comment" entry of the
 * model's settings object and writes toggles back. Instances serve as an
 * MPLayout-to-ViewController function, with invoke delegating to createCommentItem.
 */
package com.eltator.mpnotice.ui

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.eltator.ivwen.mvvm2.ViewController
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpnotice.R

internal class CommentSwitchItemFactory(private  val parent: NoticeSettingsBuilder) : Function1<MPLayout, ViewController> {
    fun createCommentItem(layout: MPLayout): ViewController {
        val adapter = layout.context
        return MPView(adapter, R.layout.notice_settings_ui_item_option){
            bindChild<TextView>(R.id.notice_settings_ui_item_title) {
                text = "评论和回复"
            }
            bindChild<View>(R.id.notice_settings_ui_item_summary){
                visibility = View.GONE
            }
            bindChild<View>(R.id.notice_settings_ui_item_bottom_line){
                visibility = View.VISIBLE
            }

            // On every property change, sync the switch with the stored setting and save toggles back
            bindSwitchListener { sender, propertyName ->
                bindChild<SwitchCompat>(R.id.notice_settings_ui_item_switcher){
                    // The settings object is fetched on every sync, so the switch shows the
                    // model's current data; the toggle listener below writes into this same
                    // object.
                    val settings = this@CommentSwitchItemFactory.parent.parent.model.data.getJSONObject("settings")
                    val comment = settings.getBoolean("comment")
                    // Detaching first keeps the isChecked assignment from firing an older
                    // listener, which would write the value back and save again.
                    setOnCheckedChangeListener(null)
                    isChecked = comment
                    // A toggle stores 1 for on and 0 for off, then saves the whole model through
                    // the same parent chain.
                    setOnCheckedChangeListener { buttonView, isChecked ->
                        settings.set("comment",if (isChecked) {1} else {0} )
                        this@CommentSwitchItemFactory.parent.parent.model.save()
                    }
                }
            }

        }
    }

    override fun invoke(p1: MPLayout): ViewController {
        return createCommentItem(p1)
    }
};
