package com.eltator.ivwen.mptools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FormatUtilsTest {

    @Test
    public void countsUseTheBandsOfTenThousand() {
        assertEquals("0", FormatUtils.formatCount(-5));
        assertEquals("9999", FormatUtils.formatCount(9999));
        assertEquals("1.2万", FormatUtils.formatCount(12345));
        assertEquals("1.3万", FormatUtils.formatCount(12500));
        assertEquals("12万", FormatUtils.formatCount(123456L));
        assertEquals("12千万", FormatUtils.formatCount(123456789));
    }

    @Test
    public void imageSuffixTrimKeepsTheFirstKnownExtension() {
        assertEquals("https://img.example/a.jpg", FormatUtils.trimImageSuffix("https://img.example/a.jpg?imageMogr2/thumbnail/600x"));
        assertEquals("b.png", FormatUtils.trimImageSuffix("b.png!small"));
        assertEquals("c.webp", FormatUtils.trimImageSuffix("c.webp"));
    }
}
