package com.eltator.ivwen.home.ui

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * The flower dialogs of a work's page: the thanks after the viewer gave flowers (with a button to
 * give again), and the flower level that the author's work reached. The avatars are not drawn.
 */
object GiftDialogs {
    fun showGiftDialog(fm: FragmentManager, headImgUrl: String?, badgeImgUrl: String?, addCount: Int, totalCount: Int, giveAgain: () -> Unit) =
        GiftDialog("送出${addCount}朵花", "作品已收到${totalCount}朵花", "再送一次", giveAgain).show(fm, "gift")

    fun showGiftLevelDialog(fm: FragmentManager, headImgUrl: String, badgeImgUrl: String, totalCount: Int, level: Int, title: String) =
        GiftDialog(title, "作品已收到${totalCount}朵花", "知道了") {}.show(fm, "gift_level")

    class GiftDialog(private val title: String, private val message: String, private val button: String, private val onButton: () -> Unit) : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog.Builder(requireContext())
            .setTitle(title).setMessage(message).setPositiveButton(button) { _, _ -> onButton() }.create()
    }
}
