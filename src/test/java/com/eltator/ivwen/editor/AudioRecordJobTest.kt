package com.eltator.ivwen.editor

import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.utils.AudioRecordManager
import com.eltator.ivwen.router.MPActivityResult
import com.eltator.ivwen.router.MPRoute
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.time.Duration

/** The recorder (/edit/audio): a recording made and finished goes back to the editor as an audio item. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class AudioRecordJobTest {

    @Test
    fun aRecordingGoesBackToTheEditor() {
        EditorJobs.registerRoutes()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val editor = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var recorded: JSONObject? = null
        MPRoute.get().audioRecordEdit(editor, "editor", object : MPActivityResult() {
            override fun handle(requestCode: Int, data: JSONObject?) {
                recorded = data
            }
        })
        val screen = Robolectric.buildActivity(AudioRecordActivity::class.java, shadowOf(editor).nextStartedActivity).setup().get()

        screen.findViewById<View>(R.id.record_layout).performClick()
        // Robolectric's MediaRecorder writes no sound: the microphone's data goes into the file it was given.
        File(AudioRecordManager.getInstance().segments.single().getString("filePath")).writeBytes(ByteArray(4096))
        Thread.sleep(2500)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        screen.findViewById<View>(R.id.record_layout).performClick()
        screen.findViewById<View>(R.id.ui_actionbar_btn_right_txt).performClick()
        screen.fragmentManager.executePendingTransactions()
        val confirm = ArrayList<View>().also {
            ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(it, "完成", View.FIND_VIEWS_WITH_TEXT)
        }
        confirm.single { (it as TextView).text.toString() == "完成" }.performClick()

        assertEquals(8, recorded!!.getIntValue("type"))
        assertEquals(4096L, File(recorded!!.getString("audio_localpath")).length())
        assertTrue(recorded!!.getLongValue("audio_duration") >= 2)
        assertTrue(screen.isFinishing)
    }

    /** 删除 of the last part takes only that part off the time: what was recorded before it stays. */
    @Test
    fun deletingTheLastPartKeepsTheTimeRecordedBeforeIt() {
        EditorJobs.registerRoutes()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val editor = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        MPRoute.get().audioRecordEdit(editor, "editor", object : MPActivityResult() {
            override fun handle(requestCode: Int, data: JSONObject?) {}
        })
        val screen = Robolectric.buildActivity(AudioRecordActivity::class.java, shadowOf(editor).nextStartedActivity).setup().get()
        val manager = AudioRecordManager.getInstance()
        val record = screen.findViewById<View>(R.id.record_layout)
        val wait = { Thread.sleep(1200); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200)) }
        record.performClick(); wait(); record.performClick()
        val firstPart = manager.recTimeSum
        wait(); record.performClick(); wait(); record.performClick()
        assertTrue(manager.recTimeSum > firstPart)

        screen.findViewById<View>(R.id.record_delete_layout).performClick()
        screen.fragmentManager.executePendingTransactions()
        val delete = ArrayList<View>().also {
            ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(it, "删除", View.FIND_VIEWS_WITH_TEXT)
        }
        delete.single { (it as TextView).text.toString() == "删除" }.performClick()
        assertEquals(firstPart, manager.recTimeSum)
    }
}
