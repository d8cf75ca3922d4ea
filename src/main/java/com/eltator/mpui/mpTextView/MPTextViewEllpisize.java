/*
 * Cuts its text to at most the set number of lines during measurement and ends it with "…". After
 * the normal measure, the limit is applied with setMaxLines. When the layout has more lines than
 * allowed, the text is rebuilt from the visible part, with control and format characters removed
 * after the first split point.
 */
package com.eltator.mpui.mpTextView;

import android.content.Context;
import android.graphics.Canvas;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MPTextViewEllpisize extends AppCompatTextView {

    private int maxLines = Integer.MAX_VALUE;
    public MPTextViewEllpisize(Context context) {
        super(context);
    }

    public MPTextViewEllpisize(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public MPTextViewEllpisize(Context context, AttributeSet attrs, int defStyleAttr) {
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
        setMaxLines(maxLines);
        CharSequence text = getText();
        if (getLineCount() > maxLines) {
            int splitIndex = 5; // 多行时取首行末尾的索引，否则至多为5
            int lineEndIndex = getLayout().getLineVisibleEnd(maxLines - 1);
            if(maxLines > 1){
                splitIndex = getLayout().getLineVisibleEnd(0);
            } else {
                splitIndex = Math.max(0, Math.min(splitIndex, lineEndIndex - 1));
            }
            SpannableStringBuilder showStringBuilder = new SpannableStringBuilder();
            showStringBuilder.append(text.subSequence(0, splitIndex))
                    .append(text.subSequence(splitIndex, Math.max(splitIndex, lineEndIndex - 1)).toString().replaceAll("[\\p{C}]", ""))
                    .append("…");
            setText(showStringBuilder);
        }
    }
}
