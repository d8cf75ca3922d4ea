/*
 * Decides whether the action bar's follow container is shown. It is hidden for a matching id from
 * bct.a().i(); otherwise it is hidden once the user JSON says followed.
 */
package com.eltator.ivwen.mpmine.main.other

import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.bct

internal class FollowVisibilityBinder(
    private val host: MineFragmentHost,
    private val user: JSONObject
) : (ConstraintLayout) -> Unit {

    override operator fun invoke(p1: ConstraintLayout) {
        p1.updateVisibility()
    }

    private fun ConstraintLayout.updateVisibility() {
        isEnabled = true
        // The id check comes before the followed flag, so a matching id hides the view whatever
        // followed holds.
        visibility = if (TextUtils.equals(bct.a().i(), host.author.model.authorId)) {
            View.GONE
        } else {
            if (user.getBoolean("followed")) View.GONE else View.VISIBLE
        }
    }
}
