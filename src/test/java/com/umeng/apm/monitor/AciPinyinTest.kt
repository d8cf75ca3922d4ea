package com.umeng.apm.monitor

import org.junit.Assert.assertEquals
import org.junit.Test

/** The pinyin that the country chooser sorts names by. */
class AciPinyinTest {
    @Test
    fun chineseBecomesUpperCasePinyinAndOtherCharactersStay() {
        assertEquals("ZHONGGUO", aci.a("中国", ""))
        assertEquals("MEI GUO", aci.a("美国", " "))
        assertEquals("A1", aci.a("A1", ""))
        assertEquals("", aci.a(null, ""))
    }
}
