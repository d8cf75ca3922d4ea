package com.eltator.ivwen.editor

import android.Manifest
import android.os.Environment
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.ivwen.router.MPActivityResult
import com.eltator.ivwen.router.MPRoute
import com.eltator.mpui.mpwidgets.MPRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File

/** An audio added from the phone (/edit/insertaudio): a recording on the phone, picked, goes back to the editor. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class AudioAddJobTest {

    @Test
    fun aRecordingPickedGoesBackToTheEditor() {
        EditorJobs.registerRoutes()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val recording = File(Environment.getExternalStorageDirectory(), "memo.mp3")
        recording.parentFile!!.mkdirs()
        recording.writeBytes(ByteArray(2048))
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.absolutePath), ShadowMediaPlayer.MediaInfo(5000, 0))
        val editor = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var picked: JSONObject? = null
        MPRoute.get().audioRecordAddUpload(editor, object : MPActivityResult() {
            override fun handle(requestCode: Int, data: JSONObject?) {
                picked = data
            }
        })
        val screen = Robolectric.buildActivity(AudioAddActivity::class.java, shadowOf(editor).nextStartedActivity).setup().get()

        val list = screen.findViewById<MPRecyclerView>(R.id.v_list).vList
        waitFor { list.adapter!!.itemCount == 1 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        assertEquals(recording.absolutePath, picked!!.getString("audio_localpath"))
        assertEquals(5L, picked!!.getLongValue("audio_duration"))
        assertTrue(screen.isFinishing)
    }
}
