/*
 * Binds the beauty-effect item, whose icon comes from the first effectUI entry. A click either
 * swaps a BeautyEffectTask into the shared action sheet, or, when the azt.a check fails, shows a
 * retry-later toast and routes to the effect download page.
 */
package com.eltator.ivwen.mplive.ui

import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.azt

class EffectItemBinder(
    private val items: MoreMenuSetup,
    private val view: MPView
) : Function1<ViewGroup, kotlin.Unit> {
    override fun invoke(item: ViewGroup) {
        val funView = item
        val child = funView.getChildAt(0)
        if (child is MPDraweeView) {
            child.setImageUrl(items.effectUI.getJSONObject(0).getString("icon"))
        }
        funView.setOnClickListener(ClickUtils.disableReclick(
                View.OnClickListener {
                    // The branch rests on azt.a, given the activity and the live model's
                    // resourceKey.
                    if (azt.a(view.activity, items.liveRoomMoreMenu.viewModel().liveModel().resourceKey)) {
                        items.liveRoomMoreMenu.actionSheet.dismiss()
                        // The sheet is dismissed before it gets the new controller, and only then
                        // shown again.
                        items.liveRoomMoreMenu.actionSheet.setController(BeautyEffectTask(view.activity, items.liveRoomMoreMenu.viewModel().liveModel()))
                        // anchorView must already be set, or the !! throws a NullPointerException.
                        items.liveRoomMoreMenu.actionSheet.show(items.liveRoomMoreMenu.viewModel().anchorView!!)
                    } else {
                        ErrorToast.showToastMessage("正在为你更新美颜，请稍后重试")
                        RouterWrapper.buildPostcard("meipian://live/effect/download")?.navigation()
                    }
                }))

    }
}
