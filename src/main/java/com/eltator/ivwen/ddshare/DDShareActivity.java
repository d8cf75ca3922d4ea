/*
 * Receives the result of a DingTalk share or auth round trip and reports it to the app-wide share
 * listener. onCreate takes the DingTalk API object held by ShareManager and hands it the launching
 * intent, which calls back into onReq or onResp on this activity. onResp maps the response error
 * code to success, cancel or error on the listener and then closes the activity. Any exception
 * while getting the API or handling the intent closes the activity at once, so no listener
 * callback is made.
 */
package com.eltator.ivwen.ddshare;

import android.app.Activity;
import android.os.Bundle;

import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.android.dingtalk.share.ddsharemodule.message.SendAuth;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.eltator.ivwen.share.logic.ShareManager;
import com.umeng.apm.monitor.MPShareListener;

public class DDShareActivity extends Activity implements IDDAPIEventHandler {
    /**
     * Set in onCreate from ShareManager and used only there to dispatch the incoming intent.
     */
    private IDDShareApi shareApi;

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.eltator.ivwen.ddshare.DDShareActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.eltator.ivwen.ddshare.DDShareActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.eltator.ivwen.ddshare.DDShareActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.eltator.ivwen.ddshare.DDShareActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.eltator.ivwen.ddshare.DDShareActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.eltator.ivwen.ddshare.DDShareActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.eltator.ivwen.ddshare.DDShareActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.eltator.ivwen.ddshare.DDShareActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // If the ShareManager chain or handleIntent throws, the catch closes the activity without
        // reporting anything to the listener.
        try {
            shareApi = ShareManager.Companion.getInstance().getDingDing().getIddShareApi();
            shareApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            finish();
        }
        ActivityAgent.onTrace("com.eltator.ivwen.ddshare.DDShareActivity", "onCreate", false);
    }


    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

        MPShareListener listener = ShareManager.Companion.getInstance().getShareListener();
        int errCode = baseResp.mErrCode;
        String errorMsg = baseResp.mErrStr;
        // A type 100 response that is a SendAuth.Resp reaches no listener method; only the finish
        // below runs.
        if (baseResp.getType() == 100 && baseResp instanceof SendAuth.Resp) {

        } else {
            // Code 0 reports success with the result stored in ShareManager, -2 reports a cancel,
            // and any other code, for example -1, reports error 1004. Each branch does nothing
            // when no listener is registered.
            switch (errCode) {
                case 0: {
                    if (listener != null) {
                        listener.onShareSuccess(ShareManager.Companion.getInstance().getShareResult());
                    }
                    break;
                }
                case -2: {
                    if (listener != null) {
                        listener.onShareCancel();
                    }
                    break;
                }
                default: {
                    if (listener != null) {
                        listener.onShareError(1004);
                    }
                }
            }
        }
        // Runs on every path, so the activity closes after any response.
        finish();
    }
}
