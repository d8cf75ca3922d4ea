/*
 * Increments the binder model's boarder value by one on every click.
 */
package com.eltator.ivwen.editor.ui

import android.view.View

internal class BoarderClickListener(private val binder: ViewClickBinder) : View.OnClickListener {

    override fun onClick(v: View?) {
        binder.model.boarder++
    }

}
