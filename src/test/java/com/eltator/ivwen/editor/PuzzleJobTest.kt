package com.eltator.ivwen.editor

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs.startByRoute
import com.eltator.ivwen.editor.puzzle.PuzzleView
import com.eltator.ivwen.service.AppService
import com.umeng.apm.monitor.ConfigPrefs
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The puzzle page (/edit/puzzle) opens from the article editor on two photos with its action bar (title, "完成"); back
 * leaves it without a result. A border chosen in its options pads the pieces. The server's templates lay the photos out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start command runs it: the photos are decoded from their files
class PuzzleJobTest {

    companion object {
        @BeforeClass @JvmStatic fun startServer() { BackendStub.start() }
        @AfterClass @JvmStatic fun stopServer() = BackendStub.stop()
    }

    /** With the server's templates that the start fetched, the two photos fill the first one; a tapped one lays them out anew and 完成 puts the collage, showing both photos, into the article. */
    @Test
    fun theServersTemplatesLayTheCollageOutAndDoneInsertsIt() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        AppService.updateResourceFiles(true) // the start fetches the server's resource files (AppService.onAppLaunch)
        EditorJobs.waitFor { ConfigPrefs.getInstance().puzzleTemplates.isNotEmpty() }
        val editor = Robolectric.buildActivity(ArticleEditActivity::class.java, startByRoute("/edit/article")).setup().get()
        ShadowLooper.idleMainLooper()
        val screen = openPuzzle()
        val puzzle = screen.findViewById<PuzzleView>(R.id.editor_puzzle_ui_item_puzzle_process)
        EditorJobs.waitFor { puzzle.pieces.size == 2 && screen.model.layout?.getIntValue("id") == 201 && ShadowDialog.getLatestDialog()?.isShowing != true }

        val templates = (screen.findViewById<View>(R.id.editor_puzzle_ui_item_options_puzzle_boarder_img).parent as View)
            .findViewById<RecyclerView>(R.id.swipe_target)
        assertEquals(2, templates.adapter!!.itemCount)
        assertTrue(EditorJobs.onScreen(screen.window.decorView, templates.getChildAt(0), templates.getChildAt(1)))
        templates.getChildAt(1).performClick()
        EditorJobs.waitFor { screen.model.layout?.getIntValue("id") == 202 && puzzle.pieces.size == 2 }
        screen.findViewById<View>(R.id.right_tv_action).performClick()
        EditorJobs.waitFor { screen.isFinishing }
        val section = editor.editorArticleModel.article.sections.single()
        assertEquals(202, section.splicing_template_id)
        val collage = BitmapFactory.decodeFile(section.img_localpath)
        val pixels = IntArray(collage.width * collage.height).also { collage.getPixels(it, 0, collage.width, 0, 0, collage.width, collage.height) }
        assertTrue(pixels.any { Color.red(it) > 200 && Color.green(it) < 60 } && pixels.any { Color.green(it) > 200 && Color.red(it) < 60 })
    }

    @Test
    fun thePuzzlePageOpensAndBackLeavesIt() {
        EditorJobs.registerRoutes()
        val editor = Robolectric.buildActivity(ArticleEditActivity::class.java, startByRoute("/edit/article")).setup().get()
        ShadowLooper.idleMainLooper()
        val screen = openPuzzle()
        assertEquals("拼图", screen.findViewById<TextView>(R.id.text_title).text.toString())
        assertEquals("完成", screen.findViewById<TextView>(R.id.right_tv_action).text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.right_action_relativelayout).visibility)

        // Back leaves the puzzle page without a result; the article stays as it was.
        screen.findViewById<View>(R.id.button_back_iv_text).performClick()
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
        assertEquals(0, editor.editorArticleModel.article.sections.size)
    }

    /** With the server's templates that the start fetched, a tapped piece shows its tools; a border chosen in the puzzle options (a tap steps it) pads the puzzle's pieces and shows its size. */
    @Test
    fun aBorderChosenPadsThePuzzle() {
        EditorJobs.registerRoutes()
        AppService.updateResourceFiles(true) // the start fetches the server's resource files (AppService.onAppLaunch)
        EditorJobs.waitFor { ConfigPrefs.getInstance().puzzleTemplates.contains(BackendStub.baseUrl()) }
        Robolectric.buildActivity(ArticleEditActivity::class.java, startByRoute("/edit/article")).setup()
        ShadowLooper.idleMainLooper()
        val screen = openPuzzle()
        val puzzle = screen.findViewById<PuzzleView>(R.id.editor_puzzle_ui_item_puzzle_process)
        EditorJobs.waitFor { puzzle.pieces.size == 2 && ShadowDialog.getLatestDialog()?.isShowing != true }
        // The piece tools (取消选择, ...) show while a piece is selected: the left piece is tapped.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) puzzle.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, puzzle.width / 4f, puzzle.height / 2f, 0))
        val border = screen.findViewById<ImageView>(R.id.editor_puzzle_ui_item_options_puzzle_boarder_img)
        assertTrue(EditorJobs.onScreen(screen.window.decorView, border, screen.findViewById(R.id.editor_puzzle_ui_item_options_tools_undo),
            puzzle))
        border.performClick()
        assertEquals(14f, puzzle.piecePadding, 0f)
        assertEquals(R.drawable.editor_icon_puzzle_item_board_m, shadowOf(border.drawable).createdFromResId)
    }

    /** The puzzle page on two photos (a red one and a green one), started as the editor starts it. */
    private fun openPuzzle(): EditorPuzzleActivity {
        val photos = JSONArray()
        for ((name, color) in listOf("a" to Color.RED, "b" to Color.GREEN)) {
            val photo = File(RuntimeEnvironment.getApplication().cacheDir, "$name.jpg")
            photo.outputStream().use { Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            photos.add(JSONObject().fluentPut("path", photo.path).fluentPut("org_path", photo.path))
        }
        val intent = startByRoute("/edit/puzzle") { it.withString("extra_result_selection_path_json", photos.toJSONString()) }
        val screen = Robolectric.buildActivity(EditorPuzzleActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        return screen
    }
}
