/*
 * Draws a bitmap inline in text, scaled so its height equals the paint's font spacing value while
 * keeping its aspect ratio. resolveDrawable computes and caches those scaled bounds, getSize
 * reports their width and copies the paint's font metrics so the line keeps normal text height,
 * and draw places the image at the text's ascent. When the spanned text begins with an ellipsis or
 * a two-dot leader, draw paints that text instead of the image.
 */
package com.eltator.ivwen.mplive;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

/**
 * 自定义占位符图片 ImageSpan
 */
public class PlaceholderImageSpan extends ImageSpan {
  private static final char[] TWO_DOT_LEADER_CHARS = new char[] {'\u2025'};
  private static final char[] ELLIPSIS_CHARS = new char[] {'\u2026'};
  /**
   * Weak cache of the scaled drawable; once it is collected, the next call rebuilds the bounds
   * from getDrawable.
   */
  private WeakReference<Drawable> drawableRef;
  private Context context;
  private Bitmap bitmap;

  public PlaceholderImageSpan(Context context, Bitmap bitmap) {
    super(context, bitmap);
    this.bitmap = bitmap;
    this.context = context;
  }

  @Override
  public int getSize(Paint paint,
                     CharSequence text, int start, int end,
                     Paint.FontMetricsInt fontMetricsInt) {
    Drawable d = resolveDrawable(paint);
    Rect rect = d.getBounds();

    // Copying the paint's own metrics keeps the line exactly as tall as plain text.
    if (fontMetricsInt != null) {
      Paint.FontMetricsInt fmPaint = new Paint.FontMetricsInt();
      paint.getFontMetricsInt(fmPaint);
      fontMetricsInt.ascent = fmPaint.ascent;
      fontMetricsInt.descent = fmPaint.descent;
      fontMetricsInt.top = fmPaint.top;
      fontMetricsInt.bottom = fmPaint.bottom;
    }

    // The bounds start at 0, so right equals the scaled width.
    return rect.right;
  }

  @Override
  public void draw(Canvas canvas,
                   CharSequence text,
                   int start, int end,
                   float x, int top, int y, int bottom, Paint paint) {
    // An empty range, with start equal to end, makes charAt(0) throw.
    String realText = text.toString().substring(start, end);
    if (ELLIPSIS_CHARS[0] == realText.charAt(0)
        || TWO_DOT_LEADER_CHARS[0] == realText.charAt(0)) {
      canvas.save();
      canvas.drawText(realText, x, y, paint);
      canvas.restore();
    } else {
      // Canvas cannot draw a recycled bitmap, so the span draws nothing here while still taking up
      // its measured width.
      if (bitmap == null || bitmap.isRecycled()) {
        return;
      }

      Drawable d = resolveDrawable(paint);
      canvas.save();
      Paint.FontMetricsInt fmPaint = new Paint.FontMetricsInt();
      paint.getFontMetricsInt(fmPaint);
      // y is the baseline and ascent is negative: with y at 100 and an ascent of -30, the image's
      // top lands at 70.
      canvas.translate(x, y + fmPaint.ascent);
      d.draw(canvas);
      canvas.restore();
    }
  }

  private Drawable resolveDrawable(Paint paint) {
    Drawable d = null;
    if (drawableRef != null) {
      d = drawableRef.get();
    }
    if (d == null) {
      d = getDrawable();
      Rect oriBounds = d.getBounds();
      // Example: original bounds 200 wide and 100 high give a ratio of 0.5, and a spacing of 40
      // yields right 80, so the bounds become 0,0,80,40; the int cast truncates, so a ratio of
      // 0.75 gives 53.
      float ratio = (float) oriBounds.bottom / oriBounds.right;
      int right = (int) (paint.getFontMetricsInt(null) / ratio);
      d.setBounds(new Rect(0, 0, right, paint.getFontMetricsInt(null)));
      // The bounds stay tied to the paint of the first call for as long as this reference holds.
      drawableRef = new WeakReference<Drawable>(d);
    }
    return d;
  }
}
