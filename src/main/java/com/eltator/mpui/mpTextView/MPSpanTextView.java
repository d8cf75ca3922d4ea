/*
 * A text view that handles its own clickable-span taps. On a touch down or up, the touch point is
 * mapped to a character offset in the laid-out text. If a ClickableSpan covers that offset, the
 * event is consumed, and the span's onClick runs only on the up. Any other touch goes to the
 * normal TextView handling.
 */
package com.eltator.mpui.mpTextView;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

public class MPSpanTextView extends AppCompatTextView {


    public MPSpanTextView(Context context) {
        super(context);
    }

    public MPSpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public MPSpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CharSequence text = getText();
        // The spans are read from a Spannable made from the current text, so plain text without
        // spans always falls through to super.
        Spannable sText = Spannable.Factory.getInstance().newSpannable(text);
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Subtracting padding and adding scroll turns view coordinates into layout
            // coordinates, which is what getLineForVertical and getOffsetForHorizontal expect.
            x -= this.getTotalPaddingLeft();
            y -= this.getTotalPaddingTop();
            x += this.getScrollX();
            y += this.getScrollY();

            Layout layout = this.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            ClickableSpan[] link = sText.getSpans(off, off, ClickableSpan.class);
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(this);
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }



}
