package com.eltator.ivwen.mpmine.main.other

import android.graphics.Color
import android.widget.TextView

/**
 * Sets a fixed follow label on the given TextView and paints its text white.
 */
internal object FollowLabelBinder : Function1<TextView, Unit> {
    override fun invoke(v: TextView) {
        v.text = "关注"
        v.setTextColor(Color.parseColor("#FFFFFF"))
    }
}
