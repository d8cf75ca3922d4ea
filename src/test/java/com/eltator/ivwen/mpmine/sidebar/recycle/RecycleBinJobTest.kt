package com.eltator.ivwen.mpmine.sidebar.recycle

import android.view.View
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.mpcommon.bean.db.MeipianVideo
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.service.MeipianVideoService
import com.eltator.ivwen.service.WorksService
import com.eltator.mpui.mpwidgets.MPRecyclerView
import com.umeng.umzid.pro.MeipianVideoDao
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The recycle bin (/mine/recycle) lists a deleted video; recovering it puts it back in the works list. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class RecycleBinJobTest {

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
    fun recoveredVideoIsBackInTheWorksList() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        EditorJobs.signIn("ann")
        MeipianVideoDao().insert(MeipianVideoService.creatVideo().apply { mask_id = "v-sea"; description = "海边"; deleted_at = 1_700_000_000 })

        // a start of a screen that the manifest doesn't declare fails, as on a device
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        val intent = EditorJobs.startByRoute("/mine/recycle")
        val screen = Robolectric.buildActivity(MineRecycleActivity::class.java, intent).setup().get()
        val list = screen.findViewById<MPRecyclerView>(R.id.rv_view)
        waitFor { list.adapter.itemCount == 2 }
        val manage = screen.findViewById<View>(R.id.tv_right)
        manage.performClick()
        manage.performClick()
        screen.findViewById<View>(R.id.tv_recovery).performClick()

        waitFor { WorksService.findByContainer(1, true).any { it is MeipianVideo && it.mask_id == "v-sea" } }
        waitFor { list.adapter.itemCount == 1 }
        assertEquals(0L, MeipianVideoDao().findByMaskId("v-sea").deleted_at)
        WorksService.deleteVideo(MeipianVideoDao().findByMaskId("v-sea"))
    }
}
