package com.umeng.apm.monitor

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.leveldialog.MpLevelDialogBean
import com.eltator.ivwen.leveldialog.MpNoticeDialogFragment

/**
 * The queued notice (bulletin) dialog of the home screen: shows the bulletin stored in the user
 * prefs (title, text, link and its type) in the notice dialog.
 */
class NoticeDialogModel : MpLevelDialogBean(level = 30, tag = "TYPE_NOTICE") {

    override fun show(manager: FragmentManager) {
        super.show(manager)
        val prefs = UserPrefs.getInstance()
        val data = JSONObject()
        for (key in listOf(UserPrefs.PrefKeys.BULLETIN_DESC, UserPrefs.PrefKeys.BULLETIN_URL,
                UserPrefs.PrefKeys.BULLETIN_TYPE, UserPrefs.PrefKeys.BULLETIN_TITLE)) {
            data[key] = prefs.getString(key)
        }
        val dialog = MpNoticeDialogFragment()
        dialog.dataJSON = data
        dialog.arguments = Bundle().apply {
            putInt("level", level)
            putString("tag", tag)
        }
        dialog.showLevelDialog(manager, tag)
    }
}
