package com.eltator.mplogin.ui

import android.app.Activity
import android.content.Intent
import com.eltator.backendstub.BackendStub
import com.eltator.backendstub.UploadEndpoints
import com.eltator.ivwen.app.DBProvider
import com.eltator.mplogin.R
import com.eltator.ivwen.mpdb.DbContextHolder
import com.eltator.ivwen.mpenv.app.AppEnvironment
import com.eltator.ivwen.storage.StoreManager
import com.facebook.drawee.backends.pipeline.Fresco
import com.umeng.apm.monitor.bct
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.net.URL

/**
 * The avatar on the register screen: the cropped picture that comes back is uploaded through QiniuService (the Qiniu
 * SDK, sent to the stand-in's upload host) and the screen keeps the file host's URL of the uploaded key.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PhoneLoginTest.App::class,
    instrumentedPackages = ["com.umeng.analytics", "com.umeng.commonsdk"])
class AvatarUploadTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun start() {
            BackendStub.start()
            com.umeng.apm.monitor.XlogManager.isInit = true
            com.tencent.mars.xlog.Log.setLogImp(com.tencent.mars.xlog.Xlog())
        }

        @AfterClass
        @JvmStatic
        fun stop() = BackendStub.stop()
    }

    @Test
    fun theCroppedPictureIsUploadedAndServedBack() {
        BackendStub.reset()
        StoreManager.initialize(RuntimeEnvironment.getApplication())
        Fresco.initialize(RuntimeEnvironment.getApplication())
        DbContextHolder.setProvider(DBProvider())
        bct.a().d("1000")
        val picture = File(RuntimeEnvironment.getApplication().cacheDir, "avatar.jpg")
        val bytes = ByteArray(3000) { (it * 31).toByte() }
        picture.writeBytes(bytes)
        val intent = Intent(RuntimeEnvironment.getApplication(), AccountRegisterActivity::class.java)
            .putExtra("phoneNum", "13800000001").putExtra("verifycode", "123456")
            .putExtra("loginType", 0).putExtra("growthData", "")
        val register = Robolectric.buildActivity(AccountRegisterActivity::class.java, intent).setup().get()
        // the photo opens the choice of source: camera, WeChat, album
        register.findViewById<android.view.View>(R.id.account_register_photo_ll).performClick()
        ShadowLooper.idleMainLooper()
        val rows = org.robolectric.shadows.ShadowDialog.getLatestDialog()
            .findViewById<androidx.recyclerview.widget.RecyclerView>(com.eltator.mpui.R.id.recyclerView)
        assertEquals(listOf("拍照", "从微信同步", "从手机相册选择"), (0 until 3).map {
            rows.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<android.widget.TextView>(com.eltator.mpui.R.id.title).text.toString() })

        shadowOf(register).callOnActivityResult(3, Activity.RESULT_OK, Intent().putExtra("path", picture.path))
        val avatarUrl = AccountRegisterActivity::class.java.getDeclaredField("avatarUrl").apply { isAccessible = true }
        val until = System.currentTimeMillis() + 10_000
        while ((avatarUrl.get(register) as String).isEmpty() && System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }

        assertEquals(AppEnvironment.getFileHost() + "/users/1000/avatar.jpg", avatarUrl.get(register))
        assertArrayEquals(bytes, URL(UploadEndpoints.url("users/1000/avatar.jpg")).readBytes())
    }
}
