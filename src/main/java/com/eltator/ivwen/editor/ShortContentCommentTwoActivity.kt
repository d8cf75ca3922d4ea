/*
 * Shows the detail screen of one comment on a short content or dynamic work, driven by intent
 * extras. setContentView copies the extras into ShortContentCommentTwoModel, lets the model render
 * into the root view with a ShortContentCommentTwoView, then picks the page id from the works
 * type.
 */
package com.eltator.ivwen.editor

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.editor.logic.ShortContentCommentTwoModel
import com.eltator.ivwen.editor.ui.ShortContentCommentTwoView
import com.eltator.ivwen.foundation.enums.WorksType

class ShortContentCommentTwoActivity : AbstractBaseActivity() {

    private var model = ShortContentCommentTwoModel()

    override fun getContentViewID(): Int = R.layout.editor_activity_short_content_comment_two

    /**
     * Extras are parsed after super.setContentView so that the inflated root view is available to
     * render.
     */
    override fun setContentView(view: View) {
        super.setContentView(view)
        val bundle = intent.extras
        if (bundle != null) {
            try {
                model.mask_id = (bundle["mask_id"] ?: "").toString()
                // Each value goes through toString and then toInt. An Int or Long extra of 42
                // becomes 42, a missing one becomes 0, and a non-numeric string throws and is
                // caught below.
                model.comment_id = (bundle["comment_id"] ?: "0").toString().toInt()
                model.author_id = (bundle["author_id"] ?: "").toString()
                model.works_type = (bundle["works_type"] ?: WorksType.ShortContent.value()).toString().toInt()
                model.sub_comment_id = (bundle["sub_comment_id"] ?: "0").toString().toInt()
                model.from = (bundle["from"] ?: "").toString()
            } catch (e: Exception) {
                // Any parse failure closes the screen without rendering.
                finish()
                return
            }
        }
        // With no extras at all, the model would keep its defaults, so the screen is closed
        // instead of being rendered.
        if (bundle == null) {
            finish()
            return
        }
        model.render(view as ViewGroup, ShortContentCommentTwoView(this), true)
        // mViewId is set only on the rendered path: DynamicContent gives DynamicCommentDetail, and
        // every other type gives ShortContentCommentDetail.
        mViewId = (if (model.works_type == WorksType.DynamicContent.value()) "DynamicCommentDetail" else "ShortContentCommentDetail")
    }

    override fun hideActionBar(): Boolean = true

}
