/*
 * Shows the inherited hot-items web view unchanged and only adds tracing around the lifecycle
 * callbacks. Each override calls ActivityAgent.onTrace with true before the superclass call and
 * with false after it, so the tracer can bracket how long that callback took. The class name and
 * callback name are passed as plain strings, so renaming the class does not change what is
 * reported. The focus callback only sends the opening mark.
 */
package com.eltator.ivwen.mpbook;

import android.os.Bundle;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.eltator.ivwen.mpcommon.HotItemsWebViewActivity;

public class MeipianBookShopActivity extends HotItemsWebViewActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.eltator.ivwen.mpbook.MeipianBookShopActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        ActivityAgent.onTrace("com.eltator.ivwen.mpbook.MeipianBookShopActivity", "onCreate", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.eltator.ivwen.mpbook.MeipianBookShopActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.eltator.ivwen.mpbook.MeipianBookShopActivity", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.eltator.ivwen.mpbook.MeipianBookShopActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.eltator.ivwen.mpbook.MeipianBookShopActivity", "onStart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.eltator.ivwen.mpbook.MeipianBookShopActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.eltator.ivwen.mpbook.MeipianBookShopActivity", "onResume", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only the start mark is sent here; no matching false call follows the superclass call.
        ActivityAgent.onTrace("com.eltator.ivwen.mpbook.MeipianBookShopActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
