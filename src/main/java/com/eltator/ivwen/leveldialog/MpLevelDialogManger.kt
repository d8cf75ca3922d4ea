package com.eltator.ivwen.leveldialog

import android.app.Activity
import android.text.TextUtils
import androidx.fragment.app.FragmentManager
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.ActivityHolder
import com.eltator.ivwen.mpenv.app.AppEnvironment
import com.umeng.apm.monitor.AppLog
import java.util.concurrent.PriorityBlockingQueue

object MpLevelDialogManger {

    private var showCount = 0

    /**
     * The head is the bean with the smallest level. Beans with equal levels come out in no fixed
     * order.
     */
    private var levelDialog = PriorityBlockingQueue<MpLevelDialogBean>()

    /**
     * Empty means no dialog is showing. While it is set, dialogFragmentShow does nothing.
     */
    var curShowTag = ""

    fun hasDialogShow(): Boolean {
        return !TextUtils.isEmpty(curShowTag)
    }

    @Synchronized
    fun putData(mpLevelDialogBean: MpLevelDialogBean) {
        // A bean equal by class, level and tag is skipped, so the queued instance is kept.
        if (!levelDialog.contains(mpLevelDialogBean)) {
            levelDialog.put(mpLevelDialogBean)
            AppLog.d("MpLevelDialogManager:add", "{tag: ${mpLevelDialogBean.tag} , level : ${mpLevelDialogBean.level}}")
        }

    }

    @Synchronized
    fun removeData(mpLevelDialogBean: MpLevelDialogBean) {
        // Matching ignores class, unlike equals.
        val data = levelDialog.firstOrNull {
            it.level == mpLevelDialogBean.level && it.tag == mpLevelDialogBean.tag
        }
        if (data != null) {
            if (levelDialog.contains(data)) {
                levelDialog.remove(data)
                AppLog.d("MpLevelDialogManager:remove", "{tag: ${data.tag} , level : ${data.level}}")
            }
        }
    }

    @Synchronized
    fun removeData(level: Int, tag: String) {
        val data = levelDialog.firstOrNull {
            it.level == level && it.tag == tag
        }
        if (data != null) {
            if (levelDialog.contains(data)) {
                levelDialog.remove(data)
                AppLog.d("MpLevelDialogManager:remove", "{tag: ${data.tag} , level : ${data.level}}")
            }
        }
    }

    @Synchronized
    fun replaceData(mpLevelDialogBean: MpLevelDialogBean) {
        // Removing first lets a new instance take the place of a queued one, since putData skips
        // equal beans.
        removeData(mpLevelDialogBean)
        putData(mpLevelDialogBean)
    }

    fun removeAllData() {
        levelDialog.clear()
        curShowTag = ""
        // Resetting the count lets an onlyCold dialog show again.
        showCount = 0
    }

    @Synchronized
    fun dialogFragmentShow(
        activity: Activity?,
        fragmentManager: FragmentManager
    ) {
        if (curShowTag.isNotEmpty() || activity == null || activity.isFinishing) {
            return
        }
        if (levelDialog.size > 0) {
            if (AppEnvironment.isDebugMode()) {
                AppLog.d("MpLevelDialogManager:show", JSONObject.toJSONString(levelDialog))
            }
            // peek leaves the shown bean in the queue.
            val current = levelDialog.peek()
            AppLog.d("MpLevelDialogManager:show:current", "{tag: ${current.tag} , level : ${current.level}}")
            if (current != null) {
                // An onlyCold bean shows only as the first dialog and never on a hot launch.
                // Otherwise it is dropped and the next head is tried. Each pass removes one bean,
                // so the recursion ends.
                if (showCount > 0 && current.onlyCold) {
                    // 非第一次显示
                    removeData(current)
                    dialogFragmentShow(activity, fragmentManager)
                } else if (current.onlyCold && (ActivityHolder.isHotLaunch())) {
                    removeData(current)
                    dialogFragmentShow(activity, fragmentManager)
                } else {
                    current.show(fragmentManager)
                    showCount++
                }
            }
        }
    }
}
