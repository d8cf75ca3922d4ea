package com.eltator.mpui.meipianDialog

import android.view.View

/**
 * Short forms for [MPCustomDialog]: [builder] starts a dialog on a layout and lets [init] set it
 * up; [bindView] gives the created dialog and its root view to the code that fills them.
 */
object MPCustomDialogs {

    /** A builder of a dialog showing [layoutId], set up by [init]. */
    @JvmStatic
    fun builder(layoutId: Int, init: (MPCustomDialog.Builder.() -> Unit)? = null): MPCustomDialog.Builder {
        val builder = MPCustomDialog.Builder().setView(layoutId)
        init?.invoke(builder)
        return builder
    }

    /** When the dialog of [builder] is created, [onCreated] gets the dialog and its root view. */
    @JvmStatic
    fun bindView(builder: MPCustomDialog.Builder, onCreated: (dialog: MPCustomDialog, rootView: View) -> Unit): MPCustomDialog.Builder {
        return builder.setDialogLifecyleListener(object : MPCustomDialog.OnDialogCreatedListener {
            override fun onCreated(dialog: MPCustomDialog, rootView: View) {
                onCreated(dialog, rootView)
            }
        })
    }
}
