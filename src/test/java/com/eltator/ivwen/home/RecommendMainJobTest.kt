package com.eltator.ivwen.home

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.MmkvUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The discover tab's recommend channel (/recommend/main): a pager of the sub channels the server last sent. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class RecommendMainJobTest {

    class Host : AppCompatActivity() {
        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }
    }

    @Test
    fun theChannelPagesTheSubChannels() {
        EditorJobs.registerRoutes()
        // as AppService keeps the home tab configuration's sub channels for the user
        MmkvUtils.putString("${AccountPrefs.getInstance().userIdOrDefault}_sub_channel",
            "[{\"uri\":\"/recommend/articles\",\"tag_name\":\"推荐\"}]")

        val channel = ARouter.getInstance().build("/recommend/main").navigation() as Fragment
        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, channel).commitNow()

        val pager = channel.requireView().findViewById<ViewPager>(R.id.v_pager)
        assertEquals(1, pager.adapter?.count)
        assertEquals("推荐", pager.adapter?.getPageTitle(0))
    }
}
