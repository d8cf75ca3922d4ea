/*
 * Receives the entry picked in the sheet opened by ShowActionSheetThird and passes it on for
 * handling.
 */
package com.eltator.ivwen.home.ui

import com.eltator.mpui.actionSheetView.ActionSheetModel

class ActionSheetSelectThird(private val owner: ShowActionSheetThird) : (ActionSheetModel) -> Unit {

    override fun invoke(item: ActionSheetModel) {
        onActionItemSelected(item)
    }

    private fun onActionItemSelected(item: ActionSheetModel) {
        // Parent and unionid are read from the owner at the moment an entry is selected.
        FeedPangolinLargeOrGroup.handleMoreActionOf(owner.parent, owner.unionid, item)
    }
}
