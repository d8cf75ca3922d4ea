/*
 * Extension lambda that sets the receiver TextView's text to "粉丝".
 */
package com.eltator.mpnotice.ui

import android.widget.TextView

internal val FansTitleBinder: TextView.() -> Unit = {
    text = "粉丝"
};
