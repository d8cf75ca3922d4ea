/*
 * Turns the current PuzzleView into a JPEG image section of the parent article. invoke delegates
 * to saveSnapshot, which posts the work to the view, lets it prepare for capture, draws it into a
 * bitmap of its own size, stores the file under the pictures directory, records the section, saves
 * the article and finishes the activity.
 */
package com.eltator.ivwen.editor.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.puzzle.PuzzleView
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.mvvm2.ui.MPLayout
import java.io.FileOutputStream

internal class SaveSnapshotAction(
        private val controller: EditorPuzzleActivityController,
        private val doUpdate: MPLayout
) : Function1<PuzzleView, Unit> {

    override fun invoke(p1: PuzzleView) {
        saveSnapshot(p1)
    }

    fun saveSnapshot(p1: PuzzleView) {
        // Deferring through post lets earlier queued view work finish before the view is measured
        // and drawn into the bitmap.
        p1.post {
            p1.prepareSnapshot()
            p1.invalidate()
            val bitmap = Bitmap.createBitmap(p1.width, p1.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            p1.draw(canvas)
            // Write the rendered view as a JPEG and insert it into the article at the chosen section
            try {
                // The name is the current time in milliseconds, so saves made in different
                // milliseconds get different files.
                val path = FileUtils.getPicturesDirPath(doUpdate.activity.applicationContext) + System.currentTimeMillis() + ".jpg"
                FileOutputStream(path).use { out ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                    out.flush()
                }
                controller.model.parent.articleService.insertImageSection(controller.model.parent.article, JSONObject().apply {
                    put("path", path)
                    // If no layout is set, layout!! throws here; the catch swallows it, so no
                    // section is added and no result is set.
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
