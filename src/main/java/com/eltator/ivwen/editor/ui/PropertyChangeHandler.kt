package com.eltator.ivwen.editor.ui

import android.view.View
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.logic.MusicModel
import com.eltator.ivwen.mvvm2.ui.MPView

/**
 * Listener for one theme section: rebinds its text and visibility on list changes, and swaps in
 * error text on load failure.
 */
class PropertyChangeHandler(

    private val parent: DoUpdateHandler

) : (MPView, Any, String) -> Unit {

    override fun invoke(p1: MPView, p2: Any, p3: String) {

        onEvent(p1, p2, p3)
    }

    fun onEvent(receiver: MPView, sender: Any, propName: String) {

        when (propName) {

            "MPList:event:datachanged" -> {

                val themeName =
                    parent.page.jsonTheme.getString("name")
                // Only themes with a registered adapter model get the text binding and the
                // item-count visibility rule.
                if (parent.page.controller.model5.adapterModels.containsKey(themeName)) {

                    receiver.bindView(
                        R.id.layout_theme_layout_txt,
                        ThemeTextHandler(
                            this@PropertyChangeHandler,
                            receiver,
                            themeName
                        )
                    )
                    // dynamic themes stay hidden; others show only when they have items
                    receiver.visible =
                        !parent.page.jsonTheme.getBooleanValue("is_dynamic")
                                && (parent.page.controller.model5.adapterModels[themeName]!! as MusicModel.MusicAdapterModel).items2.size > 0

                } else {

                    // A theme with no adapter model is always shown.
                    receiver.visible = true
                }
            }

            "MusicAdapterModel:event:load:error" -> {

                val themeName =
                    parent.page.jsonTheme.getString("name")

                // A missing body holder is skipped; the error text is bound either way.
                receiver.getView<View>(R.id.layout_theme_body_holder)
                    ?.apply {

                        visibility = View.GONE
                    }

                receiver.bindView(
                    R.id.layout_theme_layout_txt,
                    LoadErrorTextHandler(
                        this@PropertyChangeHandler,
                        themeName
                    )
                )
            }
        }
    }
}
