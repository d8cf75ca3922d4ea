package com.eltator.ivwen.mplive.ui

import com.eltator.ivwen.mvvm2.ui.MPView

/** The music screen's changes: a refresh of the room's model (a favourite or the music in use changed) redraws the tabs' lists. */
internal class ViewPropertyChangedBlock(private val block: SetupViewsBlock) : (MPView, Any, String) -> Unit {
    override fun invoke(view: MPView, sender: Any, propertyName: String) {
        if (propertyName == "MPLiveModel:event:refresh") {
            block.controller.dataList.forEach { it.controller?.doUpdate(sender, "MPDataList:event:refresh") }
        }
    }
}
