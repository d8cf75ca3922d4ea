package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The short JSON readers (SafeJsonGetters) that feed cards read server data with, and the JSON to arguments Bundle (JsonToBundleConverter). */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SafeJsonGettersTest {

    private val card = JSONObject.parseObject(
        """{"title":"t","works_type":"5","comment_count":null,"has_video":true,"author":{"id":7},"media":[{"type":"video"}]}"""
    )

    @Test
    fun missingOrNullValuesGiveTheFallback() {
        assertEquals("t", SafeJsonGetters.a(card, "title", true))
        assertEquals("", SafeJsonGetters.a(card, "nickname", true))
        assertEquals("none", SafeJsonGetters.a(card, "nickname", true, "none"))
        assertEquals(5, SafeJsonGetters.c(card, "works_type", true))
        assertEquals(0, SafeJsonGetters.c(card, "comment_count", true))
        // The Integer reader keeps the fallback for a null value; the int reader gives 0 for it.
        assertEquals(-1, SafeJsonGetters.a(card, "comment_count", true, -1))
        assertEquals(0, SafeJsonGetters.b(card, "comment_count", true, -1))
        assertEquals(-1, SafeJsonGetters.b(card, "missing", true, -1))
        assertTrue(SafeJsonGetters.e(card, "has_video", true))
        assertFalse(SafeJsonGetters.a(card, "is_official", true, false))
    }

    @Test
    fun objectAndArrayReadersNeverAnswerNull() {
        assertEquals(7, SafeJsonGetters.a(card, "author", true, JSONObject()).getIntValue("id"))
        assertTrue(SafeJsonGetters.a(card, "missing", true, null as JSONObject?, 4, null).isEmpty())
        assertEquals(1, SafeJsonGetters.a(card, "media", true, null as JSONArray?, 4, null).size)
        assertTrue(SafeJsonGetters.a(card, "missing", true, JSONArray()).isEmpty())
        assertEquals("b", SafeJsonGetters.a("a" to 1, "b" to "b").getString("b"))
    }

    @Test
    fun fragmentArgumentsKeepEachValueType() {
        val args = JsonToBundleConverter.a(JSONObject.parseObject("""{"room_id":"r1","live_id":12,"big":12345678901,"auto":true,"ext":{"k":1},"gone":null}"""))
        assertEquals("r1", args.getString("room_id"))
        assertEquals(12, args.getInt("live_id"))
        assertEquals(12345678901L, args.getLong("big"))
        assertTrue(args.getBoolean("auto"))
        assertEquals("""{"k":1}""", args.getString("ext"))
        assertFalse(args.containsKey("gone"))
        assertNull(JsonToBundleConverter.a(null).getString("room_id"))
    }
}
