package com.eltator.ivwen.mpmine.account

import android.app.Activity
import android.widget.ListView
import com.eltator.backendstub.BackendStub
import com.eltator.backendstub.BackendStub.store
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mpmine.account.career.CareerActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The career picker the profile opens (/select/career): the picked career is saved on the server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class CareerJobTest {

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
    fun pickedCareerIsSaved() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val me = EditorJobs.signIn("ann")

        val intent = EditorJobs.startByRoute("/select/career")
        val screen = Robolectric.buildActivity(CareerActivity::class.java, intent).setup().get()
        val list = screen.findViewById<ListView>(R.id.v_list)
        shadowOf(list).performItemClick(13)

        waitFor { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(13, store.table("users").get(me.getString("user_id")).getIntValue("career"))
    }
}
