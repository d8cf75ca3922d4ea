/*
 * Shows an action bar title view and sets its text to a fixed album label.
 */
package com.eltator.ivwen.editor.ui

import android.view.View
import android.widget.TextView

object ActionBarAlbumTitle : Function1<TextView, Unit> {
    override fun invoke(p1: TextView) {
        p1.visibility = View.VISIBLE
        p1.text= "相册"
    }
}
