/*
 * A centred, single-line pager tab title with no padding that only swaps between the selected and
 * normal colours. It reports the box of its text, centred in the view, so a magic-indicator
 * navigator can fit its indicator to the text width. It also treats plain setTextSize calls as sp.
 */
package com.eltator.ivwen.home.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

public class HomeSubChannelPageTitleView extends TextView implements IMeasurablePagerTitleView {
    protected int selectedColor;
    protected int normalColor;

    public HomeSubChannelPageTitleView(Context context) {
        super(context, null);
        initView(context);
    }

    private void initView(Context context){
        setGravity(Gravity.CENTER);
        setPadding(0,0,0,0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);

    }

    @Override
    public void onSelected(int i, int i1) {
        // Only the colour changes on selection, and the text size and weight stay as set.
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int i, int i1) {
        setTextColor(normalColor);
    }

    /**
     * Left empty, so the colour jumps when the selection changes instead of blending while the
     * pager is being swiped.
     */
    @Override
    public void onLeave(int i, int i1, float v, boolean b) {

    }

    @Override
    public void onEnter(int i, int i1, float v, boolean b) {

    }

    @Override
    public int getContentLeft() {
        Rect bound = new Rect();
        String measureText;
        // For multi-line text, the longest line is chosen by character count, not by drawn width.
        // Example: "ab\ncdef" measures "cdef", and the first of equally long lines is kept.
        if (this.getText().toString().contains("\n")) {
            String[] split = this.getText().toString().split("\\n");
            measureText = "";
            for(String line : split){
                if (line.length() > measureText.length())
                    measureText = line;
            }
        } else {
            measureText = this.getText().toString();
        }
        this.getPaint().getTextBounds(measureText, 0, measureText.length(), bound);
        int contentWidth = bound.width();
        // The text is centred on the view's middle in parent coordinates. Example: left 50, width
        // 120 and text 60 give 50 + 60 - 30 = 80.
        return this.getLeft() + this.getWidth() / 2 - contentWidth / 2;
    }

    @Override
    public int getContentTop() {
        Paint.FontMetrics metrics = this.getPaint().getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        // The height is one line of font metrics, bottom minus top, centred on the view's own
        // height, with no getTop() offset.
        return (int) (this.getHeight() / 2 - contentHeight / 2);
    }

    @Override
    public int getContentRight() {
        Rect bound = new Rect();
        String measureText;
        if (this.getText().toString().contains("\n")) {
            String[] split = this.getText().toString().split("\\n");
            measureText = "";
            for(String line : split){
                if (line.length() > measureText.length())
                    measureText = line;
            }
        } else {
            measureText = this.getText().toString();
        }
        this.getPaint().getTextBounds(measureText, 0, measureText.length(), bound);
        int contentWidth = bound.width();
        // This mirrors getContentLeft. With left 50, width 120 and text 60, it gives 140.
        return this.getLeft() + this.getWidth() / 2 + contentWidth / 2;
    }

    @Override
    public int getContentBottom() {
        Paint.FontMetrics metrics = this.getPaint().getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        return (int) (this.getHeight() / 2 + contentHeight / 2);
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    @Override
    public void setTextSize(float size) {
        // Calls the two-argument overload, so there is no recursion, and the size is always taken
        // as sp.
        setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
    }
}
