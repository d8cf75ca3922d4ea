package com.eltator.ivwen.share

import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.eltator.ivwen.share.Data.MPShareData
import com.eltator.ivwen.share.logic.IShareProvider
import com.eltator.ivwen.share.logic.ShareManager
import com.eltator.ivwen.share.page.QQShareActivity
import com.eltator.ivwen.share.page.WbLoginActivity
import com.eltator.ivwen.share.ui.MPShareView
import com.facebook.drawee.backends.pipeline.Fresco
import com.umeng.apm.monitor.MPApi
import com.umeng.apm.monitor.MPShareListener
import com.umeng.apm.monitor.ShareResultListener
import com.umeng.apm.monitor.QqAuthCallback
import com.umeng.apm.monitor.WeiboAuthCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Sharing a work: the share sheet offers only what can take the share (the WeChat, QQ, Weibo, DingTalk and WeCom
 * stand-ins are not installed), and the link goes where the user taps.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShareJobTest {
    private val toasts = mutableListOf<String>()

    @Before
    fun init() {
        val app = RuntimeEnvironment.getApplication()
        Fresco.initialize(app)
        ShareManager.getInstance().init(app, object : IShareProvider {
            override fun getAppContext(): Application = app
            override fun customToast(msg: String) {
                toasts += msg
            }
            override fun gpInreview() = false
            override fun getAndroidDeviceID() = "device"
            override fun getUserId() = "10001"
            override fun getUserToken() = "token"
            override fun getMpApi(): MPApi = throw UnsupportedOperationException("no download in this test")
        })
    }

    @Test
    fun theShareSheetCopiesTheLink() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val results = mutableListOf<String>()
        val sheet = MPShareView.newInstance("春天的花", "", "https://works.example/a1", "", "link", null)
                .notifyListChanged(null, null, object : ShareResultListener {
                    override fun a(data: MPShareData?) {
                        results += "shared:" + data?.medium
                    }

                    override fun a(code: Int) {
                        results += "error:$code"
                    }
                })
        sheet.show(activity.supportFragmentManager, "share")
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = sheet.dialog!!
        assertEquals("取消", dialog.findViewById<TextView>(R.id.btn_cancel).text.toString())
        // none of the apps of the first row is on the device
        assertEquals(0, dialog.findViewById<RecyclerView>(R.id.rv_share_default).adapter!!.itemCount)
        val others = dialog.findViewById<RecyclerView>(R.id.rv_share_other)
        others.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST))
        others.layout(0, 0, 1080, others.measuredHeight)
        others.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ll_item).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("https://works.example/a1", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(listOf("shared:copy"), results)
    }

    @Test
    fun aShareToAnAppThatIsNotInstalledEndsWithItsCode() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val codes = mutableListOf<Int>()
        val listener = object : MPShareListener {
            override fun onError(code: Int) {
                codes += code
            }
        }
        for (medium in listOf("wechat", "timeline", "qq", "weibo", "dingding", "wxwork", "fax")) {
            ShareManager.getInstance().share(activity, MPShareData("t", "d", "", "https://works.example/a1", null, "link", medium), listener)
        }
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(1006, 1006, 1007, 1008, 1009, 1010, 1002), codes)
    }

    /** QQ and Weibo sign-in run in their SDKs' screens: without the apps each ends as cancelled, tells the caller and closes. */
    @Test
    fun aSignInWithoutTheAppEndsCancelled() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val heard = mutableListOf<String>()
        ShareManager.getInstance().qqAuth(activity, object : QqAuthCallback() {
            override fun a() { heard += "qq:cancel" }
        })
        val qq = Robolectric.buildActivity(QQShareActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        ShareManager.getInstance().weiboAuth(activity, object : WeiboAuthCallback() {
            override fun a() { heard += "weibo:cancel" }
        })
        val weibo = Robolectric.buildActivity(WbLoginActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()

        assertEquals(listOf("qq:cancel", "weibo:cancel"), heard)
        assertTrue(qq.isFinishing && weibo.isFinishing)
    }
}
