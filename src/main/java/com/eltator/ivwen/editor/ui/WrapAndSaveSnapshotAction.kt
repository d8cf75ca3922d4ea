/*
 * Saves a ScrollLinearView's whole content as one image section of the parent article. invoke
 * calls wrapAndSaveSnapshot, which first switches the view to wrap its content and asks for a new
 * layout, then in a posted block prepares the view, draws it into a bitmap of its new size, writes
 * a JPEG, inserts the section with path and template id, saves the article and finishes the
 * activity.
 */
package com.eltator.ivwen.editor.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.ViewGroup
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.puzzle.ScrollLinearView
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.mvvm2.ui.MPLayout
import java.io.FileOutputStream

internal class WrapAndSaveSnapshotAction(
        private val controller: EditorPuzzleActivityController,
        private val doUpdate: MPLayout
) : Function1<ScrollLinearView, Unit> {

    override fun invoke(p1: ScrollLinearView) {
        wrapAndSaveSnapshot(p1)
    }

    fun wrapAndSaveSnapshot(p1: ScrollLinearView) {
        val params = p1.getLayoutParams()
        // WRAP_CONTENT makes the view measure to the height of its content instead of the height
        // it had, so the bitmap below can cover all of it.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        p1.setLayoutParams(params)
        p1.requestLayout()
        // The posted block is queued behind the layout that requestLayout asks for, so width and
        // height read inside it are meant to be the wrapped size rather than the old one.
        p1.post {
            p1.prepareScrollSnapshot()
            p1.invalidate()
            // Both sizes must be above zero here, since createBitmap rejects zero and this line is
            // outside the try.
            val bitmap = Bitmap.createBitmap(p1.width, p1.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            p1.draw(canvas)
            // Write the rendered view as a JPEG and insert it into the article at the chosen section
            try {
                val path = FileUtils.getPicturesDirPath(doUpdate.activity.applicationContext) + System.currentTimeMillis() + ".jpg"
                FileOutputStream(path).use { out ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                    out.flush()
                }
                controller.model.parent.articleService.insertImageSection(controller.model.parent.article, JSONObject().apply {
                    put("path", path)
                    // A null layout makes layout!! throw; that is caught below, so the activity
                    // closes without an inserted section or a result.
                    put("splicing_template_id", controller.model.layout!!.getIntValue("id"))
                }, controller.model.data.getIntValue("sectionPosition"))
                controller.model.parent.markEdited(true)
                controller.model.parent.saveArticle()
                doUpdate.activity.setResult(Activity.RESULT_OK, Intent().apply {
                    putExtra("reset", false)
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Reached even if writing or inserting failed; the caller gets RESULT_OK with
            // reset=false only when the snapshot was inserted.
            doUpdate.activity.finish()
        }
    }
}
