/*
 * Hosts a Weibo single-sign-on request and has no layout of its own. onCreate builds an SsoHandler
 * and starts authorize with the inner listener. The SDK's result comes back through
 * onActivityResult, which hands it to that same handler. The listener then forwards each outcome
 * to the auth callback held by ShareManager's singleton and finishes the activity. ssoHandler is
 * the state shared between onCreate and onActivityResult, and the remaining lifecycle overrides
 * wrap their superclass calls in trace calls.
 */
package com.eltator.ivwen.share.page

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.share.logic.ShareManager
import com.sina.weibo.sdk.auth.Oauth2AccessToken
import com.sina.weibo.sdk.auth.WbAuthListener
import com.sina.weibo.sdk.auth.WbConnectErrorMessage
import com.sina.weibo.sdk.auth.sso.SsoHandler
import com.umeng.apm.monitor.WeiboAuthCallback

class WbLoginActivity:AppCompatActivity() {
    /**
     * Created in onCreate and kept so onActivityResult can pass the SDK's result back to the same
     * handler; it stays null if construction threw.
     */
    private var ssoHandler:SsoHandler? = null

    /**
     * A single listener instance per activity; each of its callbacks finishes this activity, so
     * every outcome closes the screen.
     */
    private var weiboLoginListener = WeiboLoginListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityAgent.onTrace("com.eltator.ivwen.share.page.WbLoginActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        DensityUtils.adapt(this,true)
        try {
            ssoHandler =  SsoHandler(this)
            ssoHandler?.let{
                it.authorize(weiboLoginListener)
            } ?: let{
                ShareManager.getInstance().getAuthCallback()?.a(1002)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // A throw from the constructor or from authorize is reported with the same code 1002
            // as the branch above, so the caller sees one code for a start that did not happen.
            ShareManager.getInstance().getAuthCallback()?.a(1002)
        }
        ActivityAgent.onTrace("com.eltator.ivwen.share.page.WbLoginActivity", "onCreate", false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without a handler or a result Intent there is nothing to hand to the SDK, so the
        // callback's a is called with no arguments, which is the same call cancel makes.
        if (ssoHandler != null&& data != null) {
            ssoHandler?.let{
                it.authorizeCallBack(requestCode, resultCode, data)
            }
        } else {
            ShareManager.getInstance().getAuthCallback()?.a()
        }
        // Finishes here in both branches, even though the listener methods reached through
        // authorizeCallBack also call finish.
        finish()
    }

    inner class WeiboLoginListener : WbAuthListener {


        override fun onSuccess(token: Oauth2AccessToken?) {
            token?.let {
                // A token is passed on only when its session is valid; an invalid one is reported
                // as 1005, the code onFailure also uses.
                if (it.isSessionValid) {
                    ShareManager.getInstance().getAuthCallback()?.a(token)
                } else {
                    ShareManager.getInstance().getAuthCallback()?.a(1005)
                }
            }
            finish()
        }

        override fun onFailure(message: WbConnectErrorMessage?) {
            ShareManager.getInstance().getAuthCallback()?.a(1005)
            finish()
        }

        override fun cancel() {
            ShareManager.getInstance().getAuthCallback()?.a()
            finish()
        }

    }



    public override fun onRestart() {
        ActivityAgent.onTrace("com.eltator.ivwen.share.page.WbLoginActivity", "onRestart", true)
        super.onRestart()
        ActivityAgent.onTrace("com.eltator.ivwen.share.page.WbLoginActivity", "onRestart", false)
    }

    public override fun onResume() {
        ActivityAgent.onTrace("com.eltator.ivwen.share.page.WbLoginActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.eltator.ivwen.share.page.WbLoginActivity", "onResume", false)
    }

    public override fun onStart() {
        ActivityAgent.onTrace("com.eltator.ivwen.share.page.WbLoginActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.eltator.ivwen.share.page.WbLoginActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.eltator.ivwen.share.page.WbLoginActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }
}
