// Stands in for SVGAPlayer-Android (com.opensource.svgaplayer, not served by Maven Central): the images, texts and click areas put into an animation's named slots (kept, never drawn).
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.text.TextPaint;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SVGADynamicEntity {
    final Map<String, Bitmap> dynamicImages = new HashMap<>();
    final Map<String, String> dynamicTexts = new HashMap<>();
    final Set<String> clickAreas = new HashSet<>();

    public void setDynamicImage(Bitmap bitmap, String forKey) {
        dynamicImages.put(forKey, bitmap);
    }

    public void setDynamicText(String text, TextPaint textPaint, String forKey) {
        dynamicTexts.put(forKey, text);
    }

    public void setClickArea(String clickKey) {
        clickAreas.add(clickKey);
    }
}
