/*
 * Writes one fixed title string into the given TextView; the credits row binds its title with it.
 */
package com.eltator.mpnotice.ui

import android.widget.TextView

object TitleBinder : (TextView) -> Unit {
    override fun invoke(view: TextView) {
        bindTitle(view)
    }

    private fun bindTitle(view: TextView) {
        view.text = "花瓣消息"
    }
}
