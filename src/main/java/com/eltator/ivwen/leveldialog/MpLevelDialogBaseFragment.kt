package com.eltator.ivwen.leveldialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * A dialog of the level queue (MpLevelDialogManger): its model puts "level" and "tag" into the
 * arguments and shows it with [showLevelDialog]; while it shows, no other queued dialog does, and
 * when it is dismissed it leaves the queue and the next one may show. A subclass gives its layout
 * ([getContentView]) and fills it in [initView].
 */
open class MpLevelDialogBaseFragment : DialogFragment() {

    /** The layout of the dialog's content. */
    open fun getContentView(): Int = 0

    /** Fills the content view once it is inflated. */
    open fun initView(rootView: View) {
    }

    /** Whether a tap outside or the back key closes the dialog. */
    open fun getDCancelable(): Boolean = true

    /** The space left free at each side of the dialog, in pixels. */
    open fun getDHorizationMargin(): Int = (resources.displayMetrics.density * 40).toInt()

    /** Whether the dialog may also show over the discover page (argument "isDiscoveryShow"). */
    open fun isDiscoveryDialog(): Boolean = arguments?.getBoolean("isDiscoveryShow", true) ?: true

    open fun isDiscoveryShow(): Boolean = isDiscoveryDialog()

    /** The queue level of the dialog (argument "level"); smaller shows first. */
    fun getLevel(): Int = arguments?.getInt("level", 0) ?: 0

    /** The queue tag of the dialog (argument "tag"). */
    fun getLevelTag(): String = arguments?.getString("tag", "") ?: ""

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(getDCancelable())
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        isCancelable = getDCancelable()
        val layout = getContentView()
        if (layout == 0) return super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(layout, container, false)
        initView(view)
        return view
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val width = resources.displayMetrics.widthPixels - 2 * getDHorizationMargin()
            window.setLayout(if (width > 0) width else WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    /** Shows the dialog as the queue's current one. */
    open fun showLevelDialog(manager: FragmentManager, tag: String) {
        MpLevelDialogManger.curShowTag = tag
        showFragment(manager, tag)
    }

    /**
     * The name the VIP reminder's and the interest picker's models show their queue turn by: as [showLevelDialog],
     * so that the queue knows the dialog shows and does not show it a second time.
     */
    open fun showDialog(manager: FragmentManager, tag: String) {
        showLevelDialog(manager, tag)
    }

    /** Adds the dialog to [manager], also when its state is already saved. */
    open fun showFragment(manager: FragmentManager, tags: String) {
        if (manager.isDestroyed) return
        manager.beginTransaction().add(this, tags).commitAllowingStateLoss()
    }

    /** Called as the dialog goes away, for a subclass to let go of what it holds (a player, say). */
    open fun dialogDimiss() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dialogDimiss()
        leaveQueue()
    }

    /** Takes this dialog out of the queue, so that the next queued dialog may show. */
    private fun leaveQueue() {
        val tag = getLevelTag()
        if (tag.isNotEmpty()) {
            MpLevelDialogManger.removeData(getLevel(), tag)
            if (MpLevelDialogManger.curShowTag == tag) {
                MpLevelDialogManger.curShowTag = ""
            }
        }
    }
}
