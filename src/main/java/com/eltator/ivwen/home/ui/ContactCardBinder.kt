/*
 * Makes each contact card act on a tap, re-attaching the click handler with the card's current
 * item whenever a bound property changes.
 */
package com.eltator.ivwen.home.ui

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mvvm2.ui.MPView

internal class ContactCardBinder(
        internal val setup: ContactCardSetup
) : (MPView, Any, String) -> Unit {

    override fun invoke(view: MPView, sender: Any, propertyName: String) {
        bindContactCard(view, sender)
    }

    internal fun bindContactCard(view: MPView, item: Any) {
        // The cast throws if the bound item is not a JSONObject. The property name is never read,
        // so any property change re-attaches the handler.
        val jsonViewData = item as JSONObject

        view.onClick(ContactCardClickBinder(this, jsonViewData))
    }
}
