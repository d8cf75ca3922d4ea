/*
 * Turns the title of a tapped action-sheet item into a numeric choice code and passes it to an
 * optional callback as a JSON string under the key "style". Cancelling the sheet sends nothing.
 */
package com.eltator.ivwen.mpcommon

import com.eltator.ivwen.explorer.CallBackFunction
import com.eltator.mpui.actionSheetView.CustomActionSheetView
import com.umeng.apm.monitor.SafeJsonGetters

class ActionSheetListener(
    private val callback: CallBackFunction?
) : CustomActionSheetView.OnActionSheetListener {
    override fun onItemClick(position: Int, title: String?) {

        // The match uses the exact title text, not the position. For example, "删除" gives 5, while
        // a null or unlisted title gives 0.
        val choice = when (title) {          // 点击反馈
            "置顶" -> 1
            "取消置顶" -> 2
            "回复" -> 3
            "复制" -> 4
            "删除" -> 5
            "投诉" -> 6
            "确认删除" -> 7
            else -> {
                0
            }
        }

        callback?.onCallBack(
            SafeJsonGetters.a(
                "style" to choice
            ).toJSONString()
        )
    }

    override fun onCancel() {
    }
}
