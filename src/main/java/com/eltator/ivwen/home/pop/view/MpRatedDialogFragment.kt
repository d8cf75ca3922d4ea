/*
 * Shows a rating prompt dialog with three buttons, reusing a generic notice layout. initView binds
 * the views, fills in fixed title, message and button text, makes them visible and attaches click
 * handlers. Every handler first dismisses the dialog and calls AppService.setRateResult(). One
 * then opens the app-store details page, one navigates to a chat route, and one does nothing
 * further.
 */
package com.eltator.ivwen.home.pop.view

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.ivwen.leveldialog.MpLevelDialogBaseFragment
import com.eltator.ivwen.service.AppService
import com.eltator.mpfoundation.R

class MpRatedDialogFragment : MpLevelDialogBaseFragment() {

    lateinit var btn1: TextView
    lateinit var btn2: TextView
    lateinit var btn3: TextView
    lateinit var buttonContainer: LinearLayout
    lateinit var messageTextView: TextView
    lateinit var tipsTextView: TextView
    lateinit var titleTextView: TextView

    override fun getContentView(): Int {
        return R.layout.mp_notice_layout
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        titleTextView = rootView.findViewById(R.id.titleTextView)
        messageTextView = rootView.findViewById(R.id.messageTextView)
        tipsTextView = rootView.findViewById(R.id.tipsTextView)
        buttonContainer = rootView.findViewById(R.id.buttonContainer)
        btn1 = rootView.findViewById(R.id.bottom_btn1)
        btn2 = rootView.findViewById(R.id.bottom_btn2)
        btn3 = rootView.findViewById(R.id.bottom_btn3)
        titleTextView.setText("喜欢简文吗？")
        messageTextView.setText("请到应用商店给简文5星好评，你的鼓励对我们非常重要！")
        btn1.setText("残忍拒绝")
        btn3.setText("五星鼓励")
        btn2.setText("我要吐槽")
        // tipsTextView is bound but never given text or visibility here, so it keeps whatever the
        // layout defines.
        titleTextView.visibility = View.VISIBLE
        messageTextView.visibility = View.VISIBLE
        btn1.visibility = View.VISIBLE
        btn3.visibility = View.VISIBLE
        btn2.visibility = View.VISIBLE

        // Rate in the app store
        btn3.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@MpRatedDialogFragment.dismissAllowingStateLoss()
                AppService.setRateResult()
                // If no installed app handles the market scheme, startActivity throws and the
                // exception is only printed; the dialog is already dismissed and the result
                // already recorded by then.
                try {
                    val uri: Uri = Uri.parse("market://details?id=" + "com.example.jianwen")
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    // Starts the store screen in its own task rather than on top of this
                    // activity's stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // activity is null once the fragment is detached, and the safe call then skips
                    // the launch silently.
                    val fragmentActivity: FragmentActivity? = activity
                    fragmentActivity?.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })
        // Open customer service chat
        btn2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@MpRatedDialogFragment.dismissAllowingStateLoss()
                AppService.setRateResult()
                // The route string is resolved by ARouter at runtime, and navigation() is called
                // without a context argument.
                ARouter.getInstance()
                    .build("/chat/customer")
                    .navigation()
            }

        })
        // Declining only dismisses and records the result, with no further navigation.
        btn1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@MpRatedDialogFragment.dismissAllowingStateLoss()
                AppService.setRateResult()
            }

        })

    }

    /**
     * Adds nothing beyond the superclass behavior.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object

}
