package com.eltator.ivwen.mpmine.main.other

import android.widget.TextView

/** Empties a header text (subtitle, counts) while another author loads. */
internal object TextResetBinder : (TextView) -> Unit {
    override fun invoke(v: TextView) {
        v.text = ""
    }
}
