package com.eltator.ivwen.mpcommon

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import com.alibaba.fastjson.JSON
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.ActivityStack
import com.eltator.ivwen.explorer.RouterBridgeHandler
import com.eltator.ivwen.launchtasks.ArouterTask
import com.eltator.ivwen.main.page.GiftGivingActivity
import com.eltator.ivwen.mpcollege.CollegeTestApplication
import com.eltator.ivwen.old.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** A page's "giftgiving" bridge call opens the gift screen; the free flower given there goes to the server and back to the page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = CollegeTestApplication::class)
class JsGiftGivingJobTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            BackendStub.start()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = BackendStub.stop()
    }

    @Test
    fun aGiftGivenFromThePageReachesTheServerAndThePage() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.0"
        ArouterTask(app).run(ArouterTask.AROUTER_TASK)
        ActivityStack.init(app, null)
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()

        val replies = mutableListOf<String>()
        RouterBridgeHandler().handler(WebContainerBridgeTest.RecordingPlugin(),
            """{"action":"giftgiving","params":{"given_obj_type":1,"given_author_id":"10001","given_obj_id":"w7","given_author_name":"小林"}}""") { replies.add(it) }
        val started = shadowOf(page).nextStartedActivityForResult
        val screen = Robolectric.buildActivity(GiftGivingActivity::class.java, started.intent).setup().get()
        val gifts = screen.findViewById<LinearLayout>(R.id.gift_list)
        waitFor { gifts.getChildAt(0)?.isSelected == true }
        screen.findViewById<View>(R.id.gift_give).performClick()
        waitFor { screen.isFinishing }
        shadowOf(page).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)

        assertEquals(1, JSON.parseObject(replies.single()).getIntValue("gift_amount"))
        assertEquals("w7", BackendStub.store.table("gifts").first { true }.getString("given_obj_id"))
    }

    private fun waitFor(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertTrue(done())
    }
}
