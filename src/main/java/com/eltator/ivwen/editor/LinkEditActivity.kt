/*
 * Edits a link passed in through intent extras. The model renders a LinkEditView when the content
 * view is set, then onCreate fills the model from the extras and calls onRendered. Pressing back
 * returns RESULT_CANCELED together with the launching intent.
 */
package com.eltator.ivwen.editor

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.editor.logic.LinkEditModel
import com.eltator.ivwen.editor.ui.LinkEditView

class LinkEditActivity : AbstractBaseActivity() {

    private val model: LinkEditModel = LinkEditModel()

    override fun getContentViewID(): Int {
        return R.layout.editor_activity_link_edit
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        // Rendering happens only when the content view is set through this View overload.
        model.render(view as ViewGroup, LinkEditView(this), false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras become -1 for dbid and empty strings for the others.
        model.setDbid(intent.getIntExtra("dbid", -1))
        model.setLink(intent.getStringExtra("link") ?: "")
        model.setArticleSourceType(intent.getStringExtra("articleSourceType") ?: "")
        model.setLinkDesc(intent.getStringExtra("link_desc") ?: "")
        model.onRendered()
    }

    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED, intent)
        super.onBackPressed()
    }

    override fun hideActionBar(): Boolean {
        return true
    }

}
