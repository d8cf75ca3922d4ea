package com.eltator.ivwen.editor

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.eltator.ivwen.service.ArticleService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The cover job: the publish settings' "更换封面" opens the cover page on the article's images; a tapped image goes to the crop page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class CoverEditJobTest {

    @Test
    fun aTappedImageIsCropped() {
        val service = ArticleService()
        val article = service.createArticle(0, "春游", 0, "publish")
        service.insertImages(article, JSON.parseArray("""[{"path":"/sdcard/DCIM/park.jpg"},{"path":"/sdcard/DCIM/lake.jpg"}]"""), -1)
        service.saveArticle(article)

        val intent = Intent().setClassName(RuntimeEnvironment.getApplication(), "com.eltator.ivwen.editor.CoverEditActivity")
            .putExtra("article_dbid", article.id).putExtra("from", "publish")
        val screen = Robolectric.buildActivity(CoverEditActivity::class.java, intent).setup().get()
        val grid = screen.findViewById<RecyclerView>(R.id.rv_article_cover_list)
        assertTrue(EditorJobs.onScreen(screen.window.decorView, grid, screen.findViewById(R.id.button_left_text)))
        assertEquals(3, grid.adapter!!.itemCount)

        val image = grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<android.view.View>(R.id.id_item_image)
        assertTrue(EditorJobs.onScreen(screen.window.decorView, image))
        image.performClick()
        ShadowLooper.idleMainLooper()
        val crop = shadowOf(screen).nextStartedActivity
        assertEquals(CoverCropActivity::class.java.name, crop.component!!.className)
        assertEquals("/sdcard/DCIM/lake.jpg", crop.getStringExtra("cover"))
        assertEquals("publish", crop.getStringExtra("from"))
    }
}
