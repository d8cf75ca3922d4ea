package com.eltator.ivwen.mpmine.sidebar.statistics

import android.webkit.WebView
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A work's visit statistics (/mine/setting/data_statistics): the page opens the statistics of the given stat id. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class DataStatisticsJobTest {

    @Test
    fun opensTheStatsOfTheWork() {
        EditorJobs.registerRoutes()
        val intent = EditorJobs.startByRoute("/mine/setting/data_statistics").putExtra("statId", "s42")
        val page = Robolectric.buildActivity(DataStatisticsActivity::class.java, intent).setup().get()
        assertTrue(EditorJobs.onScreen(page.window.decorView, page.findViewById(com.eltator.ivwen.mpmine.R.id.wv_data_statistics), page.findViewById(com.eltator.ivwen.mpmine.R.id.rl_data_join_member)))
        val url = shadowOf(page.explorer.view as WebView).lastLoadedUrl
        assertTrue(url, url.endsWith("/article/visit-data/stat?stat_id=s42"))
    }
}
