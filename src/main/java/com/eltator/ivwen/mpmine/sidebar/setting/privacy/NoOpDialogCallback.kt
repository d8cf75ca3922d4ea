/*
 * Button listener whose click handler does nothing, for dialog buttons that need no action.
 */
package com.eltator.ivwen.mpmine.sidebar.setting.privacy

import android.view.View
import com.eltator.mpui.meipianDialog.MeipianDialog

internal object NoOpDialogCallback : MeipianDialog.ButtonListener {
    override fun onButtonClick(dialogFragment: MeipianDialog, view: View, inputContent: CharSequence?) {
    }
}
