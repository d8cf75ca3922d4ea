/*
 * Shows the pressed digest icon while a finger is down on the control.
 */
package com.eltator.ivwen.editor.collection

import android.widget.ImageView
import com.eltator.ivwen.editor.R

object DigestIconSetter {
    fun applyDigestIcon(view: ImageView) = view.setImageResource(R.drawable.editor_icon_manager_add_digest_dwon)
}
