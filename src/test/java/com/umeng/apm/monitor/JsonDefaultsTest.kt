package com.umeng.apm.monitor

import android.content.Intent
import com.alibaba.fastjson.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The safe readers that feed cards and pages use on server JSON, and the safe intent extras. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class JsonDefaultsTest {

    private val card = JSONObject.parseObject(
        """{"review_state":3,"new_style":"1","rank":"top","list_has_more":true,"list":[{"type":"video"}],"author":{"id":7}}"""
    )

    @Test
    fun intReaderFallsBackOnlyWhenMissingOrUnreadable() {
        assertEquals(3, card.getIntValueOrDefault("review_state", true, 1))
        assertEquals(1, card.getIntValueOrDefault("new_style", true, 0))
        assertEquals(-1, card.getIntValueOrDefault("rank", true, -1))
        assertEquals(1, card.getIntValueOrDefault("missing", true, 1))
        assertEquals(-1, getIntValueOrDefault(null, "ad_p", true, -1))
    }

    @Test
    fun containerReadersNeverAnswerNull() {
        assertEquals("video", card.optJSONArray("list", true).optJSONObjectAt(0, true).getString("type"))
        assertEquals(0, card.optJSONArray("missing", true).size)
        assertTrue(card.optJSONArray("list", true).optJSONObjectAt(5, true).isEmpty())
        assertEquals(7, card.requireJSONObject("author", true).getIntValue("id"))
        assertTrue(card.requireJSONObject("missing", true).isEmpty())
    }

    @Test
    fun booleanReaders() {
        assertTrue(card.getBooleanValueOrDefault("list_has_more", true, false))
        assertTrue(card.getBooleanValueOrDefault("missing", true, true))
        assertTrue(card.e("list_has_more", true))
        assertFalse(card.e("missing", true))
    }

    @Test
    fun intentExtrasAcceptTextAndFallBack() {
        val intent = Intent().putExtra("gender", 2).putExtra("isCheckInit", "false")
        assertEquals(2, IntentExtrasReader.a(intent, "gender", 0))
        assertEquals(5, IntentExtrasReader.a(intent, "missing", 5))
        assertFalse(IntentExtrasReader.a(intent, "isCheckInit", true))
        assertTrue(IntentExtrasReader.a(null, "isCheckInit", true))
    }
}
