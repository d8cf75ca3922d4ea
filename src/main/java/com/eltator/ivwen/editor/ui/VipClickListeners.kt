package com.eltator.ivwen.editor.ui

import android.view.View
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpui.meipianDialog.VipDialogs

/**
 * The PRO mark of a layout panel row (one class for each kind of row): it tells what the members' layout options
 * are, as the preview's own PRO mark does.
 */
open class VipClickListenerOne(val binder: PreviewStyleBinder) : View.OnClickListener {
    override fun onClick(v: View) {
        VipDialogs.showMemberDescriptionDialog(MPView.activityOf(v.context), "advanced_typesetting")
    }
}

class VipClickListenerTwo(binder: PreviewStyleBinder) : VipClickListenerOne(binder)

class VipClickListenerThree(binder: PreviewStyleBinder) : VipClickListenerOne(binder)

class VipClickListenerFour(binder: PreviewStyleBinder) : VipClickListenerOne(binder)
