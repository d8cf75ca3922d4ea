/*
 * Callback handed to the member dialog; invoking it dismisses the popup held by the owning
 * handler's parent delegate.
 */
package com.eltator.ivwen.home.ui

class DismissMemberDialogAction(private val owner: CloseAdClickHandler) : () -> Unit {
    override fun invoke() {
        dismissMemberDialog()
    }

    private fun dismissMemberDialog() {
        owner.parent.delegate.popup.dismiss()
    }
}
