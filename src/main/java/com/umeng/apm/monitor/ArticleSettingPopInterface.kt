/*
 * Declares one method that shows a dialog from a Bundle, an optional fragment manager, a tag and
 * an optional callback.
 */
package com.umeng.apm.monitor

import android.os.Bundle
import androidx.fragment.app.FragmentManager

interface ArticleSettingPopInterface {

    fun showDialog(bundle: Bundle, supportFragmentManager: FragmentManager?, popDialogCustomTag: String, callBack: (() -> Unit)? = null)
}
