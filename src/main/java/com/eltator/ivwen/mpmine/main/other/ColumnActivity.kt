/*
 * Hosts one author-column fragment. onCreate closes the screen when author_id is missing or "0";
 * otherwise it passes the whole intent extras to a new MineAuthorFragment placed in
 * column_container. On finish, the activity reads that fragment's model and, when hostRelationType
 * is set, returns it to the caller as the host_member_type result extra. Lifecycle callbacks are
 * wrapped in ActivityAgent.onTrace calls, with true on entry and false on exit.
 */
package com.eltator.ivwen.mpmine.main.other

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.mpmine.R
import com.umeng.apm.monitor.CodedBusEvent
import com.umeng.apm.monitor.TypeMarker

@TypeMarker
class ColumnActivity: AbstractBaseActivity() {
    /**
     * This layout must contain column_container, which the fragment transaction in onCreate
     * targets.
     */
    override fun getContentViewID() = R.layout.mine_activity_column

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityAgent.onTrace("com.eltator.ivwen.mpmine.main.other.ColumnActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        // A missing extra becomes an empty string, so the check below treats absent, empty and "0"
        // ids the same way and closes the screen.
        val authorId = intent.getStringExtra("author_id") ?: ""
        if (TextUtils.isEmpty(authorId) || TextUtils.equals("0", authorId)) {
            finish()
            ActivityAgent.onTrace("com.eltator.ivwen.mpmine.main.other.ColumnActivity", "onCreate", false)
            return
        }
        val fragment = MineAuthorFragment()
        // The fragment reads author_id from these same extras in its own onCreate.
        fragment.arguments = intent.extras
        // After recreation the fragment manager restores the earlier fragment itself, so adding
        // here would stack a second copy. The fragment built above is then left unused.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(R.id.column_container, fragment).commit()
        ActivityAgent.onTrace("com.eltator.ivwen.mpmine.main.other.ColumnActivity", "onCreate", false)
    }

    override fun <T : Any?> receiveEvent(event: CodedBusEvent<T>) {
        super.receiveEvent(event)
        when (event.a()) {
        }
    }

    override fun finish() {
        // Only the first fragment is checked. On the early-exit path in onCreate no fragment was
        // added, so finish runs without setting a result.
        val fragment = supportFragmentManager.fragments.firstOrNull() as? MineAuthorFragment
        if (fragment != null) {
            val model = fragment.model
            val hostRelationType = model.hostRelationType
            if (hostRelationType != null) {
                val intent = Intent()
                intent.putExtra("host_member_type", hostRelationType)
                setResult(Activity.RESULT_OK, intent)
            }
        }
        super.finish()
    }

    override fun hideActionBar(): Boolean {
        return true
    }

        override fun onRestart() {
            ActivityAgent.onTrace("com.eltator.ivwen.mpmine.main.other.ColumnActivity", "onRestart", true)
            super.onRestart()
            ActivityAgent.onTrace("com.eltator.ivwen.mpmine.main.other.ColumnActivity", "onRestart", false)
        }


        override fun onResume() {
            ActivityAgent.onTrace("com.eltator.ivwen.mpmine.main.other.ColumnActivity", "onResume", true)
            super.onResume()
            ActivityAgent.onTrace("com.eltator.ivwen.mpmine.main.other.ColumnActivity", "onResume", false)
        }

        override fun onStart() {
            ActivityAgent.onTrace("com.eltator.ivwen.mpmine.main.other.ColumnActivity", "onStart", true)
            super.onStart()
            ActivityAgent.onTrace("com.eltator.ivwen.mpmine.main.other.ColumnActivity", "onStart", false)
        }


        override fun onWindowFocusChanged(hasFocus: Boolean) {
            ActivityAgent.onTrace("com.eltator.ivwen.mpmine.main.other.ColumnActivity", "onWindowFocusChanged", true)
            super.onWindowFocusChanged(hasFocus)
        }
}
