/*
 * Credit screen subclass that adds no behavior of its own. onCreate, onRestart, onResume and
 * onStart each report a start marker to ActivityAgent.onTrace, delegate to CreditActivity, then
 * report an end marker, so the time spent in the parent's handler can be measured.
 */
package com.eltator.ivwen.mpcredit;

import android.os.Bundle;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;

public class CollectionTrendActivity extends CreditActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The class name is passed as a literal, so renaming or moving the class leaves traces
        // under the old name unless this string is changed too.
        ActivityAgent.onTrace("com.eltator.ivwen.mpcredit.CollectionTrendActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        ActivityAgent.onTrace("com.eltator.ivwen.mpcredit.CollectionTrendActivity", "onCreate", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.eltator.ivwen.mpcredit.CollectionTrendActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.eltator.ivwen.mpcredit.CollectionTrendActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.eltator.ivwen.mpcredit.CollectionTrendActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.eltator.ivwen.mpcredit.CollectionTrendActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.eltator.ivwen.mpcredit.CollectionTrendActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.eltator.ivwen.mpcredit.CollectionTrendActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean isF){
        // Focus changes report the entry marker, then delegate to the parent.
        ActivityAgent.onTrace("com.eltator.ivwen.mpcredit.CollectionTrendActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(isF);
    }
}
