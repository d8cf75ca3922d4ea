package com.eltator.mpfoundation.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QrCodeUtilsTest {

    @Test
    public void drawsTrimmedQrCodeWithFinderPatternInTheCorner() {
        Bitmap code = QrCodeUtils.createQrCode("https://www.webapp.example/works/1", 300, 300, Color.BLACK);

        assertNotNull(code);
        // the quiet zone is trimmed away: the top-left finder pattern starts at the first pixel
        assertEquals(Color.BLACK, code.getPixel(0, 0));
        assertEquals(code.getWidth(), code.getHeight());
    }
}
