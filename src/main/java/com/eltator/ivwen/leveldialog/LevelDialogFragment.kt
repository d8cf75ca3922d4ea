package com.eltator.ivwen.leveldialog

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.alibaba.fastjson.JSONObject

/**
 * The server's bulletin as a dialog of the level queue: AppService queues it with the bulletin's
 * title, text, link and type, and when its turn comes it shows them in an MpNoticeDialogFragment.
 */
class LevelDialogFragment : MpLevelDialogBean() {
    private var params: JSONObject? = null

    init {
        level = 40
        tag = "TYPE_BULLETIN"
    }

    fun setParams(params: JSONObject) {
        this.params = params
    }

    override fun show(manager: FragmentManager) {
        super.show(manager)
        val data = params
        if (data == null) {
            LevelDialogManager.removeData(this)
            return
        }
        val fragment = MpNoticeDialogFragment()
        fragment.dataJSON = data
        fragment.arguments = Bundle().apply {
            putInt("level", level)
            putString("tag", tag)
            putBoolean("isDiscoveryShow", isDiscoveryShow)
        }
        fragment.showLevelDialog(manager, tag)
    }
}
