package com.umeng.apm.monitor

import org.junit.Assert.assertEquals
import org.junit.Test

/** The pinyin that the country chooser sorts names by. */
class PinyinConverterTest {
    @Test
    fun chineseBecomesUpperCasePinyinAndOtherCharactersStay() {
        assertEquals("ZHONGGUO", PinyinConverter.a("中国", ""))
        assertEquals("MEI GUO", PinyinConverter.a("美国", " "))
        assertEquals("A1", PinyinConverter.a("A1", ""))
        assertEquals("", PinyinConverter.a(null, ""))
    }
}
