package com.eltator.ivwen.mpmine.friend.maybe

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.alibaba.android.arouter.launcher.ARouter
import com.umeng.apm.monitor.RecommendedFriend

/**
 * The recommended-users popup ("美友推荐") that [MpRecommendUserDialogModel] shows: one row per user by name;
 * tapping one opens that user's column.
 */
class MpRecommendUserDialogFragment : DialogFragment() {

    private var users: List<RecommendedFriend> = emptyList()
    private var shownNames: Array<String>? = null
    private var shownIds: Array<String>? = null

    fun setData(users: List<RecommendedFriend>) {
        this.users = users
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val names = savedInstanceState?.getStringArray("names") ?: users.map { it.memo_name?.takeIf { name -> name.isNotEmpty() } ?: it.nickname ?: "" }.toTypedArray()
        val ids = savedInstanceState?.getStringArray("ids") ?: users.map { it.user_id.toString() }.toTypedArray()
        shownNames = names
        shownIds = ids
        return AlertDialog.Builder(requireActivity())
            .setTitle("美友推荐")
            .setItems(names) { _, which ->
                ARouter.getInstance().build("/user/column").withString("author_id", ids[which]).navigation()
            }
            .create()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        shownNames?.let { outState.putStringArray("names", it) }
        shownIds?.let { outState.putStringArray("ids", it) }
    }
}
