package com.eltator.ivwen.home

import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.ivwen.ActivityHolder
import com.eltator.ivwen.ad.AdManager
import com.eltator.ivwen.app.MPApplication

/**
 * The opening screen, where the app starts: asks for the privacy consent on the first launch,
 * shows the splash ad, then opens the main tabs. Audio shared from another app comes in here
 * (extras sharePath, duration, fileName) and is handed on to the main tabs.
 */
@Route(path = "/app/openScreenAD")
class OpeningScreenAdvertisingActivity : AppCompatActivity() {

    private lateinit var adContainer: FrameLayout
    private var leaving = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adContainer = FrameLayout(this)
        setContentView(adContainer, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        if (ActivityHolder.isPrivacyNotAgreed()) {
            showPrivacyDialog()
        } else {
            showSplash()
        }
    }

    /**
     * The consent that the SDKs wait for. Agreeing records it and starts them; refusing closes
     * the app, which can't run without it.
     */
    private fun showPrivacyDialog() {
        privacyDialog = AlertDialog.Builder(this)
            .setTitle(PRIVACY_TITLE)
            .setMessage(PRIVACY_MESSAGE)
            .setCancelable(false)
            .setPositiveButton(AGREE) { _, _ ->
                MPApplication.getInstance().onPrivacyChanged(true)
                showSplash()
            }
            .setNegativeButton(DISAGREE) { _, _ -> finish() }
            .show()
    }

    var privacyDialog: AlertDialog? = null
        private set

    private fun showSplash() {
        AdManager.INSTANCE_MANAGER.openSplash(this, adContainer, object : AdManager.SplashListener {
            override fun onAdDismiss() = goMain()

            override fun onNoAd(reason: String) = goMain()
        })
    }

    private fun goMain() {
        if (leaving || isFinishing) return
        leaving = true
        // The main tabs by their route, as the rest of the app opens them; the launch extras go along.
        ARouter.getInstance().build("/meipian/home").with(intent?.extras).navigation(this)
        finish()
    }

    companion object {
        const val PRIVACY_TITLE = "用户协议与隐私政策"
        const val PRIVACY_MESSAGE = "请阅读并同意用户协议与隐私政策后开始使用。"
        const val AGREE = "同意"
        const val DISAGREE = "不同意"
    }
}
