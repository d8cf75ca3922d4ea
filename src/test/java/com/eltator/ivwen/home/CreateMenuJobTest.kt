package com.eltator.ivwen.home

import android.content.Intent
import android.view.View
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.ActivityStack
import com.eltator.ivwen.editor.ArticleEditActivity
import com.eltator.ivwen.editor.EditorJobs
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The tab bar's + opens the create menu, whose 文章 opens the article editor. */
@RunWith(RobolectricTestRunner::class)
class CreateMenuJobTest {

    companion object {
        @BeforeClass @JvmStatic fun startServer() { BackendStub.start() }
        @AfterClass @JvmStatic fun stopServer() = BackendStub.stop()
    }

    @After fun consentBack() = ActivityStack.setAgreed(RuntimeEnvironment.getApplication(), false)

    @Test
    fun plusThenArticleOpensTheEditor() {
        val app = RuntimeEnvironment.getApplication()
        ActivityStack.setAgreed(app, true)
        EditorJobs.registerRoutes()
        EditorJobs.signIn("writer")
        val main = Robolectric.buildActivity(MainTabActivity::class.java, Intent(app, MainTabActivity::class.java)).setup().visible().windowFocusChanged(true).get()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        // the first ARouter.init in this process kept an older test's app as the context of navigation()
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, app)
        while (shadowOf(app).nextStartedActivity != null) Unit

        main.findViewById<View>(R.id.maintab_add).performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        main.findViewById<View>(R.id.v_action1).performClick()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(ArticleEditActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }
}
