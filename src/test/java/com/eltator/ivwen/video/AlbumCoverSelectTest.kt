package com.eltator.ivwen.video

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.eltator.ivwen.app.AppModule
import com.eltator.ivwen.app.DBProvider
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mpcommon.bean.db.VideoAlbum
import com.eltator.ivwen.mpdb.DbContextHolder
import com.eltator.ivwen.storage.StoreManager
import com.eltator.mpui.mpimageloader.MPImageLoader
import com.umeng.apm.monitor.MPAlbumDao
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * Choosing an album video's cover, as the album's publish settings open it (/album/cover/select
 * with the draft's dbid): the grid shows a take-photo entry, then the album's pictures; an album
 * that can't be found closes the screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = AlbumCoverSelectTest.App::class)
class AlbumCoverSelectTest {

    /** The app's base Application with its real REST client. */
    class App : MPApplication() {
        override fun createAppConfig(): AppModule = AppModule(this, "Debug", emptyList())
    }

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        StoreManager.initialize(app)
        DbContextHolder.setProvider(DBProvider())
        MPImageLoader.initialize(app)
    }

    private fun open(dbid: Int): AlbumCoverSelectActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), AlbumCoverSelectActivity::class.java)
            .putExtra("dbid", dbid).putExtra("from", "publish").putExtra("newanim", true)
        val activity = Robolectric.buildActivity(AlbumCoverSelectActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        return activity
    }

    @Test
    fun draftAlbumListsItsPictures() {
        val album = VideoAlbum()
        album.title = "trip"
        album.extra = """{"sub_img_files":[{"imgPath":"/sdcard/DCIM/a.jpg"},{"imgPath":"img/b.jpg"}]}"""
        val dbid = MPAlbumDao().insert(album)
        assertTrue(dbid > 0)

        val activity = open(dbid)

        assertFalse(activity.isFinishing)
        val grid = activity.findViewById<RecyclerView>(R.id.v_list)
        assertEquals(3, grid.adapter!!.itemCount)
        assertEquals("", activity.model.albums[0].path)
        assertEquals("/sdcard/DCIM/a.jpg", activity.model.albums[1].cover)
        assertTrue(activity.model.albums[2].cover.endsWith("/img/b.jpg"))
    }

    @Test
    fun missingAlbumClosesTheScreen() {
        assertTrue(open(987654).isFinishing)
    }
}
