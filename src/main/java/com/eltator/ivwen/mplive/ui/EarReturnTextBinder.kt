/*
 * Labels a TextView from the live model's ear-return flag, showing the turn-off text while it is
 * enabled.
 */
package com.eltator.ivwen.mplive.ui

import android.widget.TextView

class EarReturnTextBinder(
    private val items: MoreMenuSetup
) : Function1<TextView, kotlin.Unit> {
    override fun invoke(item: TextView) {
        item.text = if (items.liveRoomMoreMenu.viewModel().liveModel().isEarReturnEnabled) "关闭耳返" else "打开耳返"

    }
}
