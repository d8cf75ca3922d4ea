/*
 * Handles MPView property changes. Any event other than the user-info load failure makes the view
 * visible. The failure may show an error toast and, when content is not visible, a blocked or
 * not-found overlay that also sets the shared flag.
 */
package com.eltator.ivwen.mpmine.main.other

import android.app.Activity
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpfoundation.net.ErrorToast
import kotlin.jvm.internal.Ref

internal class UserInfoFailureHandler(
    private val isErrorOverlayShown: Ref.BooleanRef
) : (MPView, Any, String) -> Unit {

    override operator fun invoke(view: MPView, sender: Any, propertyName: String) {
        if (propertyName != "MineAuthorModel:event:load:user_info:failed") {
            view.setVisible(true)
            return
        }
        // A non-Int sender yields null, which counts as a toast case and is reported as code 1000.
        val code = sender as? Int
        // 1005 (blocked) and 1021 get the error overlay; any other code shows the error toast first
        val showToast = code != 1021 && code != 1005
        if (showToast) {
            ErrorToast.showErrorCode(MPApplication.getInstance(), code ?: 1000)
        }
        view.setVisible(showToast)
        // For 1005 and 1021 setVisible got false, and the overlay is built only if
        // isContentVisible then reports false.
        if (view.isContentVisible()) return
        // Every code except 1005 gets the not-found text and image, so 1021 also shows that pair.
        val msg = if (code == 1005) "该用户已被封禁" else "该用户已注销"
        val img = if (code == 1005)
            R.drawable.mine_pic_user_blocked_default
        else
            R.drawable.mine_pic_user_not_found
        view.withView(R.id.rootView, ErrorViewBinder(view, msg, img))
        isErrorOverlayShown.element = true
        DensityUtils.adjustWindow(view.getActivity() as Activity)
    }
}
