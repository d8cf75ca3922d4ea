/*
 * Describes the contacts-permission entry for the leveled dialog system; showing it passes its
 * level, tag and discovery flag to a ContactsGrantFragment.
 */
package com.eltator.ivwen.mpmine.friend.search.contact

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.eltator.ivwen.leveldialog.MpLevelDialogBean

/**
 *
 * des：请求通讯录授权的分级弹窗
 */
class MpContactDialogModel: MpLevelDialogBean() {
    init {
        isDiscoveryShow=false
        level = 100
        tag = "TYPE_CONTACT"
    }
    override fun show(manager: FragmentManager) {
        super.show(manager)
        val dialog = ContactsGrantFragment()
        val bundle = Bundle()
        // The keys are plain strings, so any reader of these arguments must use exactly these
        // names.
        bundle.putInt("level", level)
        bundle.putString("tag", tag)
        bundle.putBoolean("isDiscoveryShow", isDiscoveryShow)
        dialog.arguments = bundle
        dialog.showDialog(manager, tag)
    }
}
