/*
 * Turns membership status JSON into a queued VIP reminder dialog and shows it later through a
 * fragment. handleVipReminderData builds a key from the due-day count and expiry, checks a stored
 * flag under that key and, if it is unset, passes LevelDialogManager a new model holding the tips
 * text and day count. show() builds MpVipReminderDialogFragment from that data and then stores the
 * flag.
 */
package com.eltator.ivwen.leveldialog

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.GlobalKvStore

class MpVipReminderDialogModel : MpLevelDialogBean() {
    init {
        level = 40
        tag = "TYPE_VIP_REMINDER"
    }

    companion object {
        /**
         * Shared by every instance, so show() writes its flag under whatever key the latest
         * handleVipReminderData call set, not under one kept per dialog.
         */
        var currentKey: String = ""

        fun handleVipReminderData(statData: JSONObject) {
            val memberDueDays = SafeJsonGetters.c(statData, "member_due_days", true)
            val memberExpiredAt = SafeJsonGetters.a(statData, "member_expired_at", true)
            // Zero due days queues nothing and leaves currentKey unchanged.
            if (memberDueDays == 0) {
                return
            }
            // Any count above one, e.g. 5, takes the THREE_DAYS_DUE prefix. The expiry value is
            // appended, so a new expiry yields a new key and an unset flag.
            if (memberDueDays > 1) {
                currentKey = "VIP_REMINDER_DIALOG_THREE_DAYS_DUE_" +
                        bct.a().i() +
                        "_" +
                        memberExpiredAt
            } else if (memberDueDays == 1) {
                currentKey = "VIP_REMINDER_DIALOG_ONE_DAY_DUE_" +
                        bct.a().i() +
                        "_" +
                        memberExpiredAt
            } else if (memberDueDays < 0) {
                currentKey = "VIP_REMINDER_DIALOG_EXPIRED_" +
                        bct.a().i() +
                        "_" +
                        memberExpiredAt
            }
            // Only queued when GlobalKvStore holds nothing true for this key; show() writes true under
            // currentKey.
            val isShow =
                GlobalKvStore.b(currentKey, false)
            if (!isShow) {
                LevelDialogManager.putData(MpVipReminderDialogModel().apply {
                    data = JSONObject().apply {
                        put("tips", SafeJsonGetters.a(statData, "member_due_text", true))
                        put("due_days", memberDueDays)
                    }
                })
            }
        }
    }


    var data: JSONObject? = null

    override fun show(manager: FragmentManager) {
        super.show(manager)
        // A model without data is removed from LevelDialogManager before the flag is written, so
        // the reminder can be queued again later.
        if (data == null) {
            LevelDialogManager.removeData(this)
            return
        }
        val fragment = MpVipReminderDialogFragment().apply {
            dataJSON = data
        }
        val bundle = Bundle()
        bundle.putInt("level", level)
        bundle.putString("tag", tag)
        fragment.arguments = bundle
        fragment.showDialog(manager, tag)
        GlobalKvStore.a(currentKey, true)
    }
}
