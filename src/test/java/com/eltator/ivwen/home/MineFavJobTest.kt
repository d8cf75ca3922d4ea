package com.eltator.ivwen.home

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorJobs.call
import com.eltator.ivwen.editor.EditorJobs.waitFor
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.editor.utils.UserEditorBehaviorUtil
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The favourites tab of the Me page (/mine/tab/favs): a work the user marked shows as a card. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class MineFavJobTest {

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

    class Host : AppCompatActivity() {
        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.isShown) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aFavouriteShowsAsACard() {
        BackendStub.reset()
        EditorJobs.registerRoutes()
        val mask = call("article/publish", JSONObject(EditorJobs.signIn("ann")).fluentPut("title", "春游").fluentPut("privacy", 1))
            .getJSONObject("data").getString("mask_id")
        call("works/fav/add", JSONObject(EditorJobs.signIn("bob")).fluentPut("mask_id", mask))

        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        val tab = ARouter.getInstance().build("/mine/tab/favs").navigation() as Fragment
        tab.userVisibleHint = true
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()

        val list = tab.requireView().findViewById<RecyclerView>(R.id.swipe_target)
        waitFor { list.childCount == 1 && texts(list.getChildAt(0)).any { it == "ann" } }
    }

    @Test
    fun aFavouriteTheServerRefusesIsNotReportedAsMade() {
        BackendStub.reset()
        EditorJobs.signIn("bob")
        var favorited: Boolean? = null
        // The work is no longer on the server, so the server refuses the favourite.
        UserEditorBehaviorUtil.doFavorite(JSONObject().fluentPut("mask_id", "gone").fluentPut("works_type", 1)
            .fluentPut("is_favorited", 0)) { favorited = it }
        waitFor { favorited != null }
        assertEquals(false, favorited)
    }
}
