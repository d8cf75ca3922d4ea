/*
 * Queues the interest selection dialog under the TYPE_INTEREST tag at level 30, marked not to show
 * in discovery. When shown, it routes to the interest selection screen and passes these three
 * settings to it.
 */
package com.umeng.apm.monitor

import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.ivwen.leveldialog.MpLevelDialogBean
import com.eltator.ivwen.leveldialog.MpLevelDialogBaseFragment
import android.os.Bundle

class InterestCatesDialogModel : MpLevelDialogBean() {
    init {
        this.isDiscoveryShow = false
        this.level = 30
        this.tag = "TYPE_INTEREST"
    }

    override fun show(manager: FragmentManager) {
        super.show(manager)
        // The dialog is only shown if the route gives back an MpLevelDialogBaseFragment. Any other
        // result, or none, shows nothing.
        val fragment = ARouter.getInstance().build("/interest/select").navigation()
        if (fragment is MpLevelDialogBaseFragment) {
            // Copies the level, tag and discovery flag into the fragment's arguments before
            // showDialog, so the fragment has them when it is created.
            val args = Bundle()
            args.putInt("level", level)
            args.putString("tag", tag)
            args.putBoolean("isDiscoveryShow", isDiscoveryShow)
            fragment.arguments = args
            fragment.showDialog(manager, this.tag)
        }
    }

}
