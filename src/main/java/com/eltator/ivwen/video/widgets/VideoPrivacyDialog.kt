/*
 * Bottom sheet dialog that lets the user pick public or private for a video and reports the choice
 * to a VideoPrivacyListener. The starting value comes in through the arguments bundle. onCreate
 * reads it, and onCreateDialog uses it to decide which of the two check icons shows. Tapping a row
 * swaps the icons, passes 1 for public or 0 for private to the listener, and closes the dialog.
 * The cancel button and outside taps close it with no callback.
 */
package com.eltator.ivwen.video.widgets

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.eltator.ivwen.video.R
import com.umeng.apm.monitor.GrowthEventTracker

/**
 *  视频隐私设置弹框
 */
class VideoPrivacyDialog : DialogFragment(), View.OnClickListener {

    /**
     * Starting selection from the arguments: 1 means public, and any other value, including the
     * default 0, shows private.
     */
    private var privacy: Int = 0  //弹框刚打开，选中的样式
    private lateinit var publicIcon : ImageView
    private lateinit var privateIcon : ImageView

    private var privacyListener : VideoPrivacyListener? = null

    /**
     * Builds and returns a new dialog with privacy in its arguments; the receiver itself is left
     * unchanged, so callers must show the returned instance.
     */
    fun newInstance(privacy: Int): VideoPrivacyDialog {
        var dialog = VideoPrivacyDialog()
        val bundle = Bundle()
        bundle.putInt("privacy", privacy)
        dialog.arguments = bundle
        return dialog
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_fragment_style)
        val bundle = arguments
        if(bundle != null){
            // Runs before onCreateDialog, so the icon choice below sees this value.
            privacy = bundle.getInt("privacy")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity, R.style.BottomDialogTheme)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val contentView: View =
            LayoutInflater.from(activity).inflate(R.layout.video_privacy_dialog, null)
        dialog.setContentView(contentView)
        // Outside taps dismiss without calling the listener, just like the cancel button.
        dialog.setCanceledOnTouchOutside(true)
        val window: Window = dialog.getWindow()!!
        window.setWindowAnimations(R.style.BottomDialogAnimStyle)
        val params: WindowManager.LayoutParams = window.getAttributes()
        params.gravity = Gravity.BOTTOM
        params.width = ViewGroup.LayoutParams.MATCH_PARENT  //宽度
        params.height = WindowManager.LayoutParams.WRAP_CONTENT //高度
        params.dimAmount = 0f //去灰色背景
        window.attributes = params
        contentView.findViewById<RelativeLayout>(R.id.rl_notpublic).setOnClickListener(this)
        contentView.findViewById<RelativeLayout>(R.id.rl_public).setOnClickListener(this)
        contentView.findViewById<TextView>(R.id.video_privacy_cancel).setOnClickListener(this)

        publicIcon = contentView.findViewById(R.id.iv_public)
        // These icons are lateinit and set only here, so onClick relies on onCreateDialog having
        // run first.
        privateIcon = contentView.findViewById<ImageView>(R.id.iv_private)

        when (privacy) {
            1 -> {
                publicIcon.visibility = View.VISIBLE
                privateIcon.visibility = View.GONE
            }
            else -> {
                privateIcon.visibility = View.VISIBLE
                publicIcon.visibility = View.GONE
            }
        }

        return dialog
    }

    /**
     * Stored only in a field, not in the arguments, so a dialog recreated by the system has no
     * listener and its clicks just dismiss.
     */
    fun setOnClickListener(listener : VideoPrivacyListener){
        privacyListener = listener
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.video_privacy_cancel -> {
                dismiss()
            }
            R.id.rl_public -> {
                //公开
                GrowthEventTracker.a().a("video", "video_qx_gk")
                publicIcon.visibility = View.VISIBLE
                privateIcon.visibility = View.GONE
                privacyListener?.setPrivacy(1)
                dismiss()
            }
            R.id.rl_notpublic -> {
                GrowthEventTracker.a().a("video", "video_qx_bgk")
                privateIcon.visibility = View.VISIBLE
                publicIcon.visibility = View.GONE
                privacyListener?.setPrivacy(0)
                dismiss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
