package com.umeng.apm.monitor

import android.os.Bundle
import androidx.fragment.app.FragmentManager

/** Shows the album settings as a dialog (tag s); the callback runs once the settings were saved. */
interface AlbumSettingDialogProvider {
    fun showDialog(bundle: Bundle, fragmentManager: FragmentManager?, s: String, callBackInterface: (() -> Unit)?)
}
