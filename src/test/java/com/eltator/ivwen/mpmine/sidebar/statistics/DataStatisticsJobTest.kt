package com.eltator.ivwen.mpmine.sidebar.statistics

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.eltator.ivwen.component.impl.service.MploginServiceGenerated
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.share.ui.MPShareView
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.bct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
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

    /** A signed-in user with a phone shares the statistics link: the link is copied and the page stays. */
    @Test
    fun aSignedInUserSharesTheStatsLink() {
        EditorJobs.registerRoutes()
        AccountPrefs.getInstance().setUserId("2001")
        bct.a().m("13900000000")
        MploginServiceGenerated().onCreate(RuntimeEnvironment.getApplication())
        val intent = EditorJobs.startByRoute("/mine/setting/data_statistics").putExtra("statId", "s42")
        val page = Robolectric.buildActivity(DataStatisticsActivity::class.java, intent).setup().get()
        page.findViewById<View>(com.eltator.ivwen.mpmine.R.id.rl_data_join_member).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val sheet = page.supportFragmentManager.findFragmentByTag("mine_data") as MPShareView
        val others = sheet.dialog!!.findViewById<RecyclerView>(com.eltator.ivwen.mpmine.R.id.rv_share_other)
        others.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST))
        others.layout(0, 0, 1080, others.measuredHeight)
        others.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(com.eltator.ivwen.mpmine.R.id.ll_item).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val clipboard = page.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertTrue(clipboard.primaryClip!!.getItemAt(0).text.toString().endsWith("/article/visit-data/stat?stat_id=s42"))
        assertFalse(page.isFinishing)
    }

    /** The shared link is the statistics page as the page loads it, scheme and all. */
    @Test
    fun theSharedStatsLinkIsTheLoadedPage() {
        EditorJobs.registerRoutes()
        AccountPrefs.getInstance().setUserId("2001")
        bct.a().m("13900000000")
        MploginServiceGenerated().onCreate(RuntimeEnvironment.getApplication())
        val intent = EditorJobs.startByRoute("/mine/setting/data_statistics").putExtra("statId", "s42")
        val controller = Robolectric.buildActivity(DataStatisticsActivity::class.java, intent).setup()
        val page = controller.get()
        page.findViewById<View>(com.eltator.ivwen.mpmine.R.id.rl_data_join_member).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val sheet = page.supportFragmentManager.findFragmentByTag("mine_data") as MPShareView
        assertEquals(shadowOf(page.explorer.view as WebView).lastLoadedUrl, sheet.requireArguments().getString("url"))
        controller.destroy()
    }
}
