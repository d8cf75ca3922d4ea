package com.eltator.ivwen.editor

import android.content.Intent
import com.eltator.backendstub.BackendStub
import org.junit.AfterClass
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The article job: a new article in the editor, its title and text, stored and sent. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class, shadows = [ShadowNativeBridge::class, ShadowNativeBridge.ShadowUmengHelper::class])
class ArticleEditJobTest {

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
    fun theEditorOpensOnANewArticle() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ArticleEditActivity::class.java)
        val activity = Robolectric.buildActivity(ArticleEditActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        assertFalse(activity.isFinishing)
        assertNotNull(activity.editorArticleModel.article)
    }
}
