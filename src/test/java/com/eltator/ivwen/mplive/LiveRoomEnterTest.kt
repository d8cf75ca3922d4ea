package com.eltator.ivwen.mplive

import android.os.Looper
import com.alibaba.fastjson.JSONObject
import com.eltator.backendstub.BackendStub
import com.eltator.backendstub.LiveEndpoints
import com.eltator.ivwen.mplive.logic.MPLiveModel
import com.eltator.ivwen.storage.StoreManager
import com.umeng.apm.monitor.ayg
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.fastjson.FastJsonConverterFactory

/**
 * An audience member entering an anchor's live room (MPLiveActivity's "audience" path): the room's
 * model asks the stand-in server for the room and keeps its records, or hands the refusal's code
 * back when the anchor is not on air.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LiveEffectDownloadTest.LiveApp::class)
class LiveRoomEnterTest {

    companion object {
        private lateinit var liveService: ayg

        @BeforeClass
        @JvmStatic
        fun start() {
            val base = BackendStub.start()
            liveService = Retrofit.Builder().baseUrl(base + "app/").client(OkHttpClient())
                .addConverterFactory(FastJsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(ayg::class.java)
        }

        @AfterClass
        @JvmStatic
        fun stop() = BackendStub.stop()
    }

    private class Answer : MPLiveModel.RoomCallback {
        var ready = false
        var failedCode: Int? = null
        override fun onRoomReady(model: MPLiveModel) {
            ready = true
        }

        override fun onRoomFailed(code: Int, message: String?) {
            failedCode = code
        }
    }

    @Before
    fun setUp() {
        StoreManager.initialize(RuntimeEnvironment.getApplication())
        BackendStub.reset()
    }

    /** A call made outside the model (the anchor's own app), signed as the app signs it. */
    private fun call(path: String, vararg fields: Any): JSONObject {
        val body = JSONObject()
        for (i in fields.indices step 2) body[fields[i] as String] = fields[i + 1]
        val request = okhttp3.Request.Builder().url(BackendStub.baseUrl() + "app/" + path)
            .post(body.toJSONString().toRequestBody("application/json".toMediaType())).build()
        return JSONObject.parseObject(OkHttpClient().newCall(request).execute().body!!.string())
    }

    private fun waitFor(answer: Answer) {
        val end = System.currentTimeMillis() + 10_000
        while (!answer.ready && answer.failedCode == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun newRoomModel(): MPLiveModel =
        MPLiveModel(null, liveService, null, null, null).apply { setRole("audience") }

    @Test
    fun enteringTheRoomOfAnAnchorOnAirKeepsTheRoomsRecords() {
        val anchor = call("user/login", "sns_type", "wechat", "sns_id", "anchor", "nickname", "主播")
        call("live/publish/start", "user_id", anchor.getString("user_id"), "token", anchor.getString("token"), "title", "晚间直播")

        val model = newRoomModel()
        val events = mutableListOf<String>()
        model.addCallback { _, event -> events.add(event) }
        val answer = Answer()
        model.enterLiveRoom(anchor.getLongValue("user_id"), answer)
        waitFor(answer)

        assertTrue(answer.ready)
        assertEquals(anchor.getString("user_id"), model.anchorInfo().getString("user_id"))
        assertEquals("晚间直播", model.liveInfo().getString("title"))
        assertTrue(model.liveInfo().getBooleanValue("anchor_is_online"))
        assertNotNull(model.roomInfo.getString("room_number"))
        assertFalse(model.isEnded())
        assertFalse(model.isAnchor())
        assertTrue(events.contains("MPLiveModel:event:load"))
    }

    @Test
    fun anAnchorNotOnAirRefusesWithTheServersCode() {
        val anchor = call("user/login", "sns_type", "wechat", "sns_id", "resting", "nickname", "休息中")

        val model = newRoomModel()
        val answer = Answer()
        model.enterLiveRoom(anchor.getLongValue("user_id"), answer)
        waitFor(answer)

        assertFalse(answer.ready)
        assertEquals(LiveEndpoints.NOT_ON_AIR, answer.failedCode)
        assertTrue(model.anchorInfo().isEmpty())
    }
}
