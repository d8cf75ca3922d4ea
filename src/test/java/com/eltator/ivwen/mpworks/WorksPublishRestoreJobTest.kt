package com.eltator.ivwen.mpworks

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.EditorJobs
import com.eltator.ivwen.editor.EditorTestApplication
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.mpcommon.bean.db.MeipianVideo
import com.eltator.ivwen.mpcommon.bean.db.VideoAlbum
import com.eltator.ivwen.room.MPWorksDatabase
import com.umeng.apm.monitor.MPAlbumDao
import com.umeng.apm.monitor.MPWorksPublisher
import com.umeng.umzid.pro.MeipianVideoDao
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * At start the app reloads its stored publish tasks (MainServiceLauncher.onMainCreate ->
 * initLocalWorksPublisher): fields stored as -2147483648 are filled from the work as it is now and saved back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditorTestApplication::class)
class WorksPublishRestoreJobTest {

    private fun stored(worksId: Int, type: Int, data: JSONObject): Long = runBlocking {
        MPWorksDatabase.getInstance().mpWorksAlbumDao.insert(MPWorksPublisher().apply {
            works_id = worksId.toLong(); works_type = type; works_mask_id = ""; publish_status = 4; this.data = data.toJSONString(); create_time = System.currentTimeMillis()
        })
    }

    @Test
    fun placeholdersOfStoredTasksAreFilledFromTheirWorks() {
        EditorJobs.registerRoutes()
        // Only this test's tasks are stored (the rows earlier tests left are dropped).
        runBlocking { MPWorksDatabase.getInstance().mpWorksAlbumDao.let { dao -> dao.getAll().forEach { dao.delete(it) } } }
        val album = VideoAlbum().apply {
            extra = JSONObject().fluentPut("music", "http://127.0.0.1:9/spring.mp3").fluentPut("sub_img_files",
                listOf(JSONObject().fluentPut("imgPath", "/sdcard/DCIM/a.jpg").fluentPut("dTexts", listOf("立春")))).toJSONString()
        }
        val albumId = MPAlbumDao().insert(album)
        val video = MeipianVideo().apply { cover_crop = "0,0,300,300" }
        MeipianVideoDao().insert(video)
        val videoId = video.id
        val unset = "-2147483648"
        val albumTask = stored(albumId, WorksType.Album.value(),
            JSONObject().fluentPut("modules", unset).fluentPut("diaryModules", unset).fluentPut("music", unset))
        val videoTask = stored(videoId, WorksType.Video.value(), JSONObject().fluentPut("cover_crop", Int.MIN_VALUE))

        MPWorksPublishService.initLocalWorksPublisher()

        val rows = runBlocking { MPWorksDatabase.getInstance().mpWorksAlbumDao.getAll() }
        val albumData = JSONObject.parseObject(rows.first { it.id == albumTask }.data)
        val module = albumData.getJSONArray("modules").getJSONObject(0)
        assertEquals("/sdcard/DCIM/a.jpg", module.getString("img_url"))
        assertEquals("立春", module.getString("text"))
        assertEquals("立春", JSONObject.parseArray(albumData.getString("diaryModules")).getJSONObject(0).getString("text"))
        assertEquals("http://127.0.0.1:9/spring.mp3", albumData.getString("music"))
        assertEquals("0,0,300,300", JSONObject.parseObject(rows.first { it.id == videoTask }.data).getString("cover_crop"))
    }
}
