/*
 * Sets the given TextView's text to the fixed all-follow label.
 */
package com.eltator.ivwen.home.ui.othercard

import android.widget.TextView

fun FocusOnNoticeController.allFollow(
    base: TextView
) {
    base.text = "全部关注"
}
