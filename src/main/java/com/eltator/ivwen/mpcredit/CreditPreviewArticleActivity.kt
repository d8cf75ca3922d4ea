package com.eltator.ivwen.mpcredit

import android.os.Bundle
import android.widget.TextView
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.old.R

/** The preview of an article picked on the credit article list: its title, from the list's extras. */
class CreditPreviewArticleActivity : AbstractBaseActivity() {

    override fun getContentViewID(): Int = R.layout.activity_credit_preview_article

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.credit_preview_title).text = intent.getStringExtra("title") ?: ""
    }
}
