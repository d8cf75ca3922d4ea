/*
 * Reacts to property events on a theme section view that DoUpdateHandler registered it on. Only
 * two event names are handled and all others are ignored. On a data change, it sets the section's
 * header text and visibility from the adapter model stored under the theme's name. On a load
 * error, it hides the section body and binds error text instead.
 */
package com.eltator.ivwen.editor.ui

import android.view.View
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.logic.MusicModel
import com.eltator.ivwen.mvvm2.ui.MPView

class PropertyChangeHandler(

    val parent: DoUpdateHandler

) : (MPView, Any, String) -> Unit {

    override fun invoke(p1: MPView, p2: Any, p3: String) {

        onEvent(p1, p2, p3)
    }

    fun onEvent(receiver: MPView, sender: Any, propName: String) {

        when (propName) {

            "MPList:event:datachanged" -> {

                // The theme's name is the key into the outer model's adapterModels map.
                val themeName =
                    parent.page.jsonTheme.getString("name")
                // When no model is stored under that key, the section is simply shown with its
                // current text.
                if (parent.page.outer.model.adapterModels.containsKey(themeName)) {

                    // The later !! and cast assume the stored model is a MusicAdapterModel, and
                    // any other type throws. Example: a non-dynamic theme with 0 items is hidden,
                    // and with 3 items it is shown.
                    receiver.bindView(
                        R.id.layout_theme_layout_txt,
                        AddPageLoadingTextSetter(
                            this@PropertyChangeHandler,
                            receiver,
                            themeName
                        )
                    )
                    // dynamic themes stay hidden; others show only when they have items
                    receiver.setVisible(
                        !parent.page.jsonTheme.getBooleanValue("is_dynamic")
                                && (parent.page.outer.model.adapterModels[themeName]!! as MusicModel.MusicAdapterModel).items.size > 0)

                } else {

                    receiver.setVisible(true)
                }
            }

            "MusicAdapterModel:event:load:error" -> {

                val themeName =
                    parent.page.jsonTheme.getString("name")

                // findViewById can return null, in which case only the text below is rebound.
                receiver.findViewById<View>(R.id.layout_theme_body_holder)
                    ?.apply {

                        visibility = View.GONE
                    }

                receiver.bindView(
                    R.id.layout_theme_layout_txt,
                    AddPageErrorTextSetter(
                        this@PropertyChangeHandler,
                        themeName
                    )
                )
            }
        }
    }
}
