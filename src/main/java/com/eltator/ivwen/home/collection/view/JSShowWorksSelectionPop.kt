/*
 * Handles a bridge call from a web page by reading an integer selection type from its params and
 * opening the matching selection tips dialog on the hosting activity.
 */
package com.eltator.ivwen.home.collection.view

import androidx.appcompat.app.AppCompatActivity
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction

/**
 *  显示作品入选弹框
 */
class JSShowWorksSelectionPop : BaseBridgeService() {

    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        // A missing or non-Int value becomes 0, which the type lookup maps to null, so the dialog
        // closes itself at once.
        val selectionType = params?.get("selectionType") as? Int ?: 0
        (plugin.mExplorerInterface.activity as? AppCompatActivity)?.apply {
            supportFragmentManager?.let {
                MPCollectionEspressoTipsDialogFragment.show(it, selectionType)
            }
        }
    }
}
