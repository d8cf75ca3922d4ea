/*
 * Shows a guide page on how to turn on system notifications. The back button and the grant button
 * both go through the single onClick handler of this activity. Grant opens the system notification
 * settings and then closes the guide.
 */
package com.eltator.mpnotice.ui

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.mptools.NotificationSettingsHelper
import com.eltator.mpnotice.R

/**
 *  开启系统通知引导页
 */
class PushPermissionActivity : AbstractBaseActivity(), View.OnClickListener {

    override fun getContentViewID2(): Int {
        return R.layout.activity_push_permission_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    private fun initView() {
        //返回键
        val leftBtn = findViewById<RelativeLayout>(R.id.button_back_iv_text)
        leftBtn.setOnClickListener(this)
        val grantButton = findViewById<TextView>(R.id.v_grantButton)
        grantButton.setOnClickListener(this)
        //标题
        val title = findViewById<TextView>(R.id.text_title)
        title.visibility = View.VISIBLE
        title.text = "开启系统通知方法"


    }

    /**
     * The handler dispatches on view id; clicks from any other view do nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.button_back_iv_text -> {
                this.onBackPressed()
            }
            R.id.v_grantButton -> {
                NotificationSettingsHelper.openNotificationSettings(this)
                // Finishing here means the user returns from settings to the previous screen
                // rather than to this guide.
                finish()
            }
        }
    }

}
