/*
 * Binds the wallpaper/sticker item, with its icon from the fourth effectUI entry. A click opens a
 * WallpaperTask in the shared action sheet when both the azt.b check passes and the file at azt.f
 * exists. Otherwise it shows a retry-later toast and routes to the effect download page, like the
 * beauty item.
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
import java.io.File

class WallpaperItemBinder(
    private val items: MoreMenuSetup,
    private val view: MPView
) : Function1<ViewGroup, kotlin.Unit> {
    override fun invoke(item: ViewGroup) {
        val funView = item
        val child = funView.getChildAt(0)
        if (child is MPDraweeView) {
            child.setImageUrl(items.effectUI.getJSONObject(3).getString("icon"))
        }
        funView.setOnClickListener(ClickUtils.disableReclick(
                View.OnClickListener {
                    // Because of &&, the File existence check runs only when azt.b returns true.
                    if (azt.b(view.activity, items.liveRoomMoreMenu.viewModel().liveModel().resourceKey) && File(azt.f(view.activity)).exists()) {
                        items.liveRoomMoreMenu.actionSheet.dismiss()
                        items.liveRoomMoreMenu.actionSheet.setController(WallpaperTask(view.activity, items.liveRoomMoreMenu.viewModel().liveModel()))
                        // anchorView must be set here, or the !! throws a NullPointerException.
                        items.liveRoomMoreMenu.actionSheet.show(items.liveRoomMoreMenu.viewModel().anchorView!!)
                    } else {
                        ErrorToast.showToastMessage("正在为你更新贴纸，请稍后重试")
                        RouterWrapper.buildPostcard("meipian://live/effect/download")?.navigation()
                    }
                }))

    }
}
