package com.eltator.ivwen.mpmine.main.other

import android.widget.TextView

/**
 * Sets the given TextView to a fixed nickname caption string.
 */
internal object NicknameLabelBinder : Function1<TextView, Unit> {
    override fun invoke(v: TextView) {
        v.text = "用户昵称"
    }
}
