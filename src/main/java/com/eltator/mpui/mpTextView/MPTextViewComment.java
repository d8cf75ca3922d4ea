/*
 * A text view for a foldable comment. Before measuring, onMeasure cuts text that runs past the
 * line limit down to the visible part plus "…" and a clickable " 展开" link. When needClose is set,
 * it instead appends a " 收起" link to the full text once. The links only report true or false to
 * OnClickExpandListener; the view never changes its own limit or flags in response. A pre-draw
 * listener re-applies setMaxLines while the view is attached, and onTouchEvent delivers the span
 * clicks.
 */
package com.eltator.mpui.mpTextView;

import android.content.Context;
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
import androidx.core.content.ContextCompat;

import com.eltator.mpui.R;

public class MPTextViewComment extends AppCompatTextView {
    private int maxLines = Integer.MAX_VALUE;
    /**
     * This is a one-shot flag. onMeasure clears it after appending the link, so each
     * setNeedClose(true) adds the link once and later measures leave the text alone.
     */
    private boolean needClose = false;
    private ViewTreeObserver.OnPreDrawListener preDrawListener;
    private OnClickExpandListener expandListener;
    public interface OnClickExpandListener {
        void onExpandClick(boolean isExpand);
    }
    public MPTextViewComment(Context context) {
        super(context);
        addPreDrawListener();
    }

    public MPTextViewComment(Context context, AttributeSet attrs) {
        super(context, attrs);
        addPreDrawListener();
    }

    public MPTextViewComment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addPreDrawListener();
    }

    public void setOnClickExpandListener(OnClickExpandListener listener) {
        this.expandListener = listener;
    }

    public void setNeedClose(boolean needClose) {
        this.needClose = needClose;
    }

    /**
     * Every constructor creates the listener once. It calls setMaxLines only when the current
     * layout has more lines than the limit, and returning true lets the draw go ahead.
     */
    private void addPreDrawListener() {
        preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (getLineCount() > maxLines) {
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
        // Removing before adding keeps a single registration, so the listener is not registered
        // twice when the view is attached again.
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The listener is removed before super detaches the view, so the observer stops calling it
        // while the view is off screen.
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        super.onDetachedFromWindow();
    }

    public void setMyMaxLines(int max){
        this.maxLines = max;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The limit and the cut run before super.onMeasure, so getLineCount and getLayout read the
        // layout from the previous pass. getLineCount is 0 before any layout exists, so nothing is
        // cut until then.
        setMaxLines(maxLines);
        try {
            if (getLineCount() > maxLines) {
                CharSequence text = getText();
                int lineEndIndex = getLayout().getLineVisibleEnd(maxLines - 1);

                SpannableStringBuilder showStringBuilder = new SpannableStringBuilder();
                SpannableString spanStr = new SpannableString(" 展开");
                int splitIndex = 8; // 多行时取首行末尾的索引，否则为8
                if(maxLines > 1){
                    splitIndex = getLayout().getLineVisibleEnd(0);
                }
                // Math.max keeps the cut from going below 0 when the last allowed line ends before
                // offset 4.
                int cutIndex = Math.max(0, lineEndIndex - 4);
                splitIndex = Math.min(splitIndex, cutIndex);
                spanStr.setSpan(new ExpandClickSpan(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (expandListener != null) {
                            expandListener.onExpandClick(true);
                        }
                    }
                }), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The link colour comes from the color_s5 resource, because ExpandClickSpan does
                // not apply the paint's link colour.
                spanStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_s5)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The part before splitIndex keeps its spans. The part up to cutIndex is turned
                // into a plain string with \p{C} characters removed, such as line breaks and
                // format characters, before "…" and the link are added.
                showStringBuilder.append(text.subSequence(0, splitIndex))
                        .append(text.subSequence(splitIndex, cutIndex).toString().replaceAll("[\\p{C}]", ""))
                        .append("…")
                        .append(spanStr);
                setText(showStringBuilder);
            } else if (needClose) {
                CharSequence text = getText();
                SpannableStringBuilder showStringBuilder = new SpannableStringBuilder();
                SpannableString spanStr = new SpannableString(" 收起");
                spanStr.setSpan(new ExpandClickSpan(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (expandListener != null) {
                            expandListener.onExpandClick(false);
                        }
                    }
                }), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_s5)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The full current text keeps its spans, and the " 收起" link goes after it.
                showStringBuilder.append(text).append(spanStr);
                setText(showStringBuilder);
                needClose = false;
            }
        } catch (Exception e) {
            // Errors here are printed, and the text stays as it is.
            e.printStackTrace();
        }
        // super runs last, so the measured size comes from the text as replaced above.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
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
     * A ClickableSpan that passes the click to the wrapped listener. Its updateDrawState turns the
     * underline off and does not call super, so the paint's link colour is not applied either.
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
