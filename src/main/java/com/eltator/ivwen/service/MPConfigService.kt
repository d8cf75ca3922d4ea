package com.eltator.ivwen.service

import com.eltator.ivwen.leveldialog.LevelDialogManager
import com.umeng.apm.monitor.NoticeDialogModel

/**
 * Reacts to config values that change while the app runs.
 */
object MPConfigService {

    /**
     * A new bulletin was stored (UserPrefs BULLETIN_*, MSG_NOTICE_FLAG set): queues the notice dialog that shows
     * it, in its place in the launch dialog queue (a queued notice dialog is kept).
     */
    @JvmStatic
    fun refreshBulletin() {
        LevelDialogManager.putData(NoticeDialogModel())
    }
}
