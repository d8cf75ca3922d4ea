/*
 * A text view that shortens post text to a line limit, adding "... " and a clickable "全文" link
 * after the normal measure. If a builder was given through setSpannableString, every measure shows
 * that builder and skips the cut. Otherwise onMeasure builds the shortened text, passes it to
 * onTextReady and then sets it. In this class the line limit itself is applied only by the
 * pre-draw listener, and span clicks are delivered by onTouchEvent.
 */
package com.eltator.mpui.mpTextView;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatTextView;

public class MPTextViewShortContent extends AppCompatTextView {
    private int maxLines = Integer.MAX_VALUE;
    private boolean needClose = false;
    private ViewTreeObserver.OnPreDrawListener preDrawListener;
    private OnClickExpandListener expandListener;
    /**
     * When this is non-null, onMeasure sets it on every pass with no line check.
     */
    private SpannableStringBuilder spannableString;
    /**
     * Read only in the device-model case in onMeasure. A value of 0 gives a character estimate of
     * 0.
     */
    private int textMeasureWidth = 0;
    /**
     * Starts empty, so the model check in onMeasure is false until setOsMOdel is called.
     */
    private String osModel = "";


    public interface OnClickExpandListener {
        void onExpandClick(boolean isExpand);
        /**
         * Receives the shortened text before it is set on this view.
         */
        void onTextReady(SpannableStringBuilder spannableString);
    }

    public MPTextViewShortContent(Context context) {
        super(context);
        addPreDrawListener();
    }

    public MPTextViewShortContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        addPreDrawListener();
    }

    public MPTextViewShortContent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addPreDrawListener();
    }

    public void setOnClickExpandListener(OnClickExpandListener listener) {
        this.expandListener = listener;
    }

    public void setNeedClose(boolean needClose) {
        this.needClose = needClose;
    }

    private void addPreDrawListener() {
        preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (getLineCount() > maxLines) {
                    // This is the only place in this class where the line limit is applied.
                    setMaxLines(maxLines);
                }
                return true;
            }
        };
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        super.onDetachedFromWindow();
    }

    public void setMyMaxLines(int max){
        this.maxLines = max;
    }

    public void setTextMeasureWidth(int textMeasureWidth) {
        this.textMeasureWidth = textMeasureWidth;
    }

    public void setSpannableString(SpannableStringBuilder spannableString) {
        this.spannableString = spannableString;
    }

    public void setOsMOdel(String model) {
        this.osModel = model;
    }

    public String getOsModel() {
        return this.osModel;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first, so the text set below is laid out on a later pass. The size measured
        // here belongs to the text from before the change.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        try {
            if (spannableString != null) {
                setText(spannableString);
            } else if (getLineCount() > maxLines) {
                int count = getLineCount();
                CharSequence text = getText();
                int lineEndIndex = getLayout().getLineVisibleEnd(maxLines - 1);
                int lineEndIndex2 = getLayout().getLineVisibleEnd(maxLines);
                int lineStartIndex = getLayout().getLineStart(maxLines - 1);
                SpannableStringBuilder showStringBuilder = new SpannableStringBuilder();
                SpannableString spanStr = new SpannableString("全文");
                spanStr.setSpan(new ExpandClickSpan(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (expandListener != null) {
                            expandListener.onExpandClick(true);
                        }
                    }
                }), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // This estimates how many characters of the current size fit the measured width.
                // For example, a width of 1080 and a text size of 48 give 22.5.
                float index = MeasureSpec.getSize(widthMeasureSpec) / getTextSize();

                // The estimate uses textMeasureWidth instead when the model string contains the
                // given model and the measured width is larger than textMeasureWidth.
                if (MeasureSpec.getSize(widthMeasureSpec) > textMeasureWidth && osModel.contains("OPPO R9tm")) {
                    index = textMeasureWidth / getTextSize();
                }

                // Example: with an estimate of 22.5, a lineEndIndex of 40 is at least 19.5 and
                // drops to 37, while a lineEndIndex of 15 stays as it is.
                if (lineEndIndex >= (index - 3)) {
                    lineEndIndex = (int) (lineEndIndex - 3);
                }

                spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#576B95")), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The kept part, offsets 0 up to lineEndIndex, keeps its spans. Nothing is
                // stripped from it, unlike MPTextViewComment.
                showStringBuilder.append(text.subSequence(0, lineEndIndex))
                        .append("... ")
                        .append(spanStr);

                if (expandListener != null) {
                    // The listener is called before setText, with the same builder that is then
                    // shown.
                    expandListener.onTextReady(showStringBuilder);
                }
                setText(showStringBuilder);
            }
        } catch (Exception e) {
            // Errors are printed, and the text stays as it was.
            e.printStackTrace();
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

    /**
     * This span forwards the click to its listener and only turns the underline off. It does not
     * call super.updateDrawState, so the "全文" colour comes from the ForegroundColorSpan set in
     * onMeasure.
     */
    class ExpandClickSpan extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener listener;

        public ExpandClickSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            listener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }
}
