package com.eltator.mpnotice.ui

import androidx.appcompat.widget.SwitchCompat

/** The comment notices' switch (the settings' "comment"), bound as SwitchBinder binds the likes' one. */
internal class CommentSwitchBinder(val handler: PropertyChangeHandler) : (SwitchCompat) -> Unit {
    override fun invoke(s: SwitchCompat) {
        val settings = handler.configurator.factory.outer.parent.model.data.getJSONObject("settings")
        s.isChecked = settings.getBoolean("comment")
        s.setOnCheckedChangeListener(CommentSwitchListener(this, settings))
    }
}
