package com.eltator.ivwen.mpmine.main

import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.mpmine.main.other.ColumnActivity
import com.eltator.ivwen.mpmine.main.other.MineAuthorFragment
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Another user's column (/user/column): the page shows the author the server has. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class ColumnJobTest {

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
    fun theColumnShowsTheAuthor() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val bob = EditorJobs.signIn("bob").getString("user_id")
        EditorJobs.signIn("ann")

        val intent = EditorJobs.startByRoute("/user/column") { it.withString("author_id", bob) }
        val screen = Robolectric.buildActivity(ColumnActivity::class.java, intent).setup().get()
        val fragment = screen.supportFragmentManager.fragments.first() as MineAuthorFragment
        waitFor { fragment.model.data.getJSONObject("author")?.getString("nickname") == "bob" }
    }
}
