/*
 * Switches the digest label colour and icon between the pressed and normal setters as touch events
 * arrive, finding each view by id through the binder's layout.
 */
package com.eltator.ivwen.editor.collection

import android.view.MotionEvent
import android.view.View
import com.eltator.ivwen.editor.R

// Shows the pressed style on touch down and restores the normal style on release.
class DigestTouchListener(private val binder: DigestItemBinder) : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        // Other actions such as MOVE keep the current style, and a null event matches no branch.
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                binder.layout.applyToView(R.id.vtv_add_digest, DigestTextColorSetter::applyDigestTextColor)
                binder.layout.applyToView(R.id.viv_add_digest, DigestIconSetter::applyDigestIcon)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                binder.layout.applyToView(R.id.vtv_add_digest, DigestActiveTextSetter::applyDigestActiveTextColor)
                binder.layout.applyToView(R.id.viv_add_digest, DigestActiveIconSetter::applyDigestActiveIcon)
            }
        }
        // Returning false leaves the event unconsumed, so the view's own click handling and
        // DigestClickListener still run.
        return false
    }
}
