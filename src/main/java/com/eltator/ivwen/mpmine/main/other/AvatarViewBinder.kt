/*
 * Styles an ImageView from the host's author: its background and drawable come from MineAuthorView
 * helpers, and it is hidden when bct.a().i() matches the author's id.
 */
package com.eltator.ivwen.mpmine.main.other

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.umeng.apm.monitor.bct

internal class AvatarViewBinder(
    private val host: MineFragmentHost
) : (ImageView) -> Unit {

    override operator fun invoke(p1: ImageView) {
        p1.updateAvatarView()
    }


    fun ImageView.updateAvatarView() {
        background = MineAuthorView.getNavIconBgAlphaBitmap(host.author)
        setImageDrawable(MineAuthorView.getSendWhiteBitmap(host.author))
        // TextUtils.equals counts two nulls as equal, so a null on both sides also hides the view.
        visibility = if (TextUtils.equals(
                bct.a().i(),
                host.author.model.authorId
            )
        ) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }
}
