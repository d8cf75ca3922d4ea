/*
 * Hosts one NoticeV2AggregationFragment. onCreate passes it the category, the source path and the
 * notice id from the launch intent. A later intent delivered to the same instance only updates the
 * notice id on that existing fragment.
 */
package com.eltator.mpnotice.ui

import android.content.Intent
import android.os.Bundle
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.mpnotice.R

/**
 * 通知聚合列表主页
 *
 */
class NoticeAggregationActivity: AbstractBaseActivity() {

    lateinit var fragment: NoticeV2AggregationFragment

    override fun getContentViewID(): Int {
        return R.layout.activity_yxchat
    }

    override fun hideActionBar(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragment = NoticeV2AggregationFragment()
        val arguments = Bundle()
        // A missing category falls back to interaction.
        val type = intent?.getStringExtra("category") ?: "interaction"
        arguments.putString("category", type)
        arguments.putString("sourcePath", sourcePath)
        val noticeId = intent?.getStringExtra("notice_id") ?: "0"
        // notice_id arrives as a string and is stored as an Int, so a missing extra gives 0.
        arguments.putInt("notice_id", noticeId.toInt())
        fragment.arguments = arguments
        supportFragmentManager.beginTransaction()
                .add(R.id.container, fragment).commitAllowingStateLoss()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls return the new intent. parseIntent then reuses the
        // fragment created in onCreate instead of adding another one.
        setIntent(intent)
        parseIntent(intent)
    }

    private fun parseIntent(intent: Intent?) {
        intent?.let {
            val noticeId = intent.getStringExtra("notice_id") ?: "0"
            fragment.updateNoticeId(noticeId.toInt())
        }
    }
}
