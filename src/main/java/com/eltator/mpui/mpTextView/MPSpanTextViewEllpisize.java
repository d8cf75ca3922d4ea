/*
 * A text view that cuts its text to a set number of lines and ends it with "…" during measurement,
 * and also handles clickable-span taps. setMyMaxLines only stores the limit. onMeasure runs the
 * normal measure, applies the limit with setMaxLines, and replaces the text when the layout has
 * more lines than allowed. onTouchEvent finds a ClickableSpan at the touched offset, consumes down
 * and up over it, and fires it on the up.
 */
package com.eltator.mpui.mpTextView;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

public class MPSpanTextViewEllpisize extends AppCompatTextView {

    /**
     * Integer.MAX_VALUE means no cut happens until setMyMaxLines is called. onMeasure reads line
     * maxLines - 1, so the limit is expected to be at least 1.
     */
    private int maxLines = Integer.MAX_VALUE;
    public MPSpanTextViewEllpisize(Context context) {
        super(context);
    }

    public MPSpanTextViewEllpisize(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public MPSpanTextViewEllpisize(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMyMaxLines(int max){
        this.maxLines = max;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The limit is applied after super.onMeasure, so the getLineCount check below sees the
        // layout from that measure.
        setMaxLines(maxLines);
        CharSequence text = getText();
        if (getLineCount() > maxLines) {
            int lineEndIndex = getLayout().getLineVisibleEnd(maxLines - 1);

            SpannableStringBuilder showStringBuilder = new SpannableStringBuilder();
            showStringBuilder.append(text.subSequence(0, lineEndIndex - 1))
                    .append("…");
            // The replacement is a new builder holding the kept part of the current text and the
            // ellipsis.
            setText(showStringBuilder);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CharSequence text = getText();
        Spannable sText = Spannable.Factory.getInstance().newSpannable(text);
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            x -= this.getTotalPaddingLeft();
            y -= this.getTotalPaddingTop();
            x += this.getScrollX();
            y += this.getScrollY();

            Layout layout = this.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // A start and end both equal to off return spans that touch that single offset.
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
