package com.eltator.ivwen.leveldialog

import android.app.Activity
import androidx.fragment.app.FragmentManager
import com.eltator.ivwen.mpcommon.bean.eventbus.MessageMainTabDialogShow
import org.greenrobot.eventbus.EventBus

/**
 * The queue of launch-time dialogs (notice, update, VIP reminder, interest, level), shown one at a
 * time by priority. The queue itself is MpLevelDialogManger; this is the name that the screens use.
 * Queueing a dialog tells the main screen (MessageMainTabDialogShow), which shows it while it is open.
 */
object LevelDialogManager {

    @JvmField
    val instance: LevelDialogManager = this

    /** The tag of the dialog showing now; empty when none is. */
    @JvmStatic
    fun getCurShowTag(): String = MpLevelDialogManger.curShowTag

    @JvmStatic
    fun hasDialogShow(): Boolean = MpLevelDialogManger.hasDialogShow()

    /** Whether a dialog of the queue is showing. */
    @JvmStatic
    fun isDialogShowing(): Boolean = MpLevelDialogManger.hasDialogShow()

    @JvmStatic
    fun putData(dialog: MpLevelDialogBean) {
        MpLevelDialogManger.putData(dialog)
        EventBus.getDefault().post(MessageMainTabDialogShow())
    }

    @JvmStatic
    fun addDialog(dialog: MpLevelDialogBean) = putData(dialog)

    @JvmStatic
    fun removeData(dialog: MpLevelDialogBean) = MpLevelDialogManger.removeData(dialog)

    @JvmStatic
    fun removeDataByLevelTag(level: Int, tag: String) = MpLevelDialogManger.removeData(level, tag)

    @JvmStatic
    fun removeAllData() = MpLevelDialogManger.removeAllData()

    /** Shows the first dialog of the queue unless one is showing already. */
    @JvmStatic
    fun dialogFragmentShow(activity: Activity?, fragmentManager: FragmentManager) =
        MpLevelDialogManger.dialogFragmentShow(activity, fragmentManager)
}
