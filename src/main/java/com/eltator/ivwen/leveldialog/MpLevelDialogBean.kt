/*
 * A dialog entry ranked by level and identified by its level plus tag; subclasses override show to
 * put up the actual dialog.
 */
package com.eltator.ivwen.leveldialog

import androidx.fragment.app.FragmentManager

open class MpLevelDialogBean(
    /* 值越小，优先级越高 */
    var level: Int = 0,

    var tag: String = "",

    /* 完全关闭app后第一次进入时，继续显示  */
    var onlyCold: Boolean = false,
    /* 是否在发现页也显示dialog */
    var isDiscoveryShow: Boolean = true
) : Comparable<MpLevelDialogBean> {

    override fun compareTo(other: MpLevelDialogBean): Int {
        // For example, levels 10 and 50 give -40, so a sort puts level 10 first.
        return this.level - other.level
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MpLevelDialogBean
        if (level != other.level) return false
        return tag == other.tag
    }

    override fun hashCode(): Int {
        return level * 31 + tag.hashCode()
    }

    open fun show(manager: FragmentManager) {
    }

    companion object DialogLevels

}
