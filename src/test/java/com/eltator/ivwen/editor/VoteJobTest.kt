package com.eltator.ivwen.editor

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eltator.ivwen.editor.adapter.EditorArticleAdapter
import com.eltator.ivwen.editor.ui.EditorArticleFooterView
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.ConfigSpUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The vote job: in the article editor "投票" opens the vote editor (/tools/vote); what is entered there becomes the article's vote. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class VoteJobTest {

    /** The switch lives in the process-wide store: it goes back off, as the server's config sends it. */
    @After
    fun voteSwitchOff() {
        AccountPrefs.getInstance().setPhoneVoteSwitch(false)
    }

    @Test
    fun theOptionsEnteredBecomeTheArticlesVote() {
        EditorJobs.registerRoutes()
        // Votes are on for this account, up to five in an article (the server's settings).
        AccountPrefs.getInstance().setPhoneVoteSwitch(true)
        ConfigSpUtils.getInstance().setMaxVoteSection(5)
        val editor = Robolectric.buildActivity(ArticleEditActivity::class.java, EditorJobs.startByRoute("/edit/article")).setup().get()
        ShadowLooper.idleMainLooper()
        val list = editor.findViewById<RecyclerView>(R.id.v_list)
        val footer = list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1) as EditorArticleAdapter.VideoItemHodler
        (footer.rowView as EditorArticleFooterView).editorInsertPopupWindow.onClickIcon("vote")

        val intent = shadowOf(editor).nextStartedActivity
        assertEquals(VoteActivity::class.java.name, intent.component!!.className)
        val vote = Robolectric.buildActivity(VoteActivity::class.java, intent).setup().get()
        vote.findViewById<EditText>(R.id.et_vote_title).setText("去哪儿春游")
        val options = vote.findViewById<ListView>(R.id.lv_vote_items)
        (options.getChildAt(1).findViewById<EditText>(R.id.tv_vote_item_value)).setText("西湖")
        (options.getChildAt(2).findViewById<EditText>(R.id.tv_vote_item_value)).setText("黄山")
        val done = withText(vote.findViewById(R.id.v_actionbar_root), "完成")!!
        assertTrue(EditorJobs.onScreen(vote.window.decorView, done, options))
        done.performClick()
        ShadowLooper.idleMainLooper()

        val section = editor.editorArticleModel.article.sections.single()
        assertEquals("去哪儿春游", section.vote.desc)
        assertEquals(listOf("西湖", "黄山"), section.vote.options.values.toList())
        // The vote's row in the editor shows its insert, delete and sort handles.
        EditorJobs.onScreen(editor.window.decorView)
        val row = editor.findViewById<View>(R.id.v_section_text).parent as View
        assertTrue(EditorJobs.onScreen(editor.window.decorView, row.findViewById(R.id.v_insert), row.findViewById(R.id.v_delete),
            row.findViewById(R.id.v_sort)))
    }

    private fun withText(view: View, text: String): View? = when {
        view is TextView && view.text == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { withText(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }
}
