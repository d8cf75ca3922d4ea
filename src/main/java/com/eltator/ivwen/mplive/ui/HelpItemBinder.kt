/*
 * Binds the help item with a fixed readme icon and a new-feature dot. The dot's visibility comes
 * from a stored boolean flag. A click hides the dot, stores the flag, refreshes the view model,
 * closes the action sheet and opens the help page.
 */
package com.eltator.ivwen.mplive.ui

import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.bct

class HelpItemBinder(
    private val items: MoreMenuSetup,
    private val view: MPView
) : Function1<ViewGroup, kotlin.Unit> {
    override fun invoke(item: ViewGroup) {
        val funView = item
        // The flag is read with default false, so the dot shows until it has once been set true;
        // the view must exist or !! throws.
        val more_fun10_dot = view.findChildView<View>(R.id.live_room_info_more_fun10_dot)!!.apply {
            this.visibility = if (bct.a().b(bct.a().i() + "live_room_info_more_fun8_dot", false)) View.GONE else View.VISIBLE
        }
        val child = funView.getChildAt(0)
        if (child is MPDraweeView) {
            child.setActualImageResource(R.mipmap.live_room_info_readme)
        }
        // Unlike the other items, this listener is not wrapped in ClickUtils.disableReclick.
        funView.setOnClickListener {
            more_fun10_dot.visibility = View.GONE
            // Writing true under the same prefixed key keeps the dot hidden on every later bind.
            bct.a().a(bct.a().i() + "live_room_info_more_fun8_dot", true)
            items.liveRoomMoreMenu.viewModel().refresh()
            items.liveRoomMoreMenu.actionSheet.dismiss()
            RouterWrapper.buildPostcard("https://www.livehelp.example/live/help/home")?.navigation(view.activity)
        }
    }
}
