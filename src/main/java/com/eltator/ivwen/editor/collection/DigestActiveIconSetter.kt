/*
 * Restores the normal digest icon after a touch on the control ends or cancels.
 */
package com.eltator.ivwen.editor.collection

import android.widget.ImageView
import com.eltator.ivwen.editor.R

object DigestActiveIconSetter {
    fun applyDigestActiveIcon(view: ImageView) = view.setImageResource(R.drawable.editor_icon_manager_add_digest)
}
