/*
 * A single-line, centred pager tab title for a magic-indicator navigator that switches colour,
 * size and weight when it is selected or deselected. It reports the box of its text, centred in
 * the view, so the indicator can fit itself to the text width instead of the whole tab.
 */
package com.eltator.ivwen.home.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.umeng.apm.monitor.DpConverter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

public class ChannelSimplePagerTitleView extends TextView implements IMeasurablePagerTitleView {
    protected int selectedColor;
    protected int normalColor;
    /**
     * Zero is a sentinel: while it stays 0, a selected tab uses 20sp bold, and any other value is
     * used in sp with a normal weight.
     */
    protected float selectedTextSize = 0;

    public ChannelSimplePagerTitleView(Context context) {
        super(context, null);
        initView(context);
    }

    private void initView(Context context){
        setGravity(Gravity.CENTER);
        int padding = DpConverter.a(context, 10.0);
        setPadding(padding,0,padding,0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);

    }

    @Override
    public void onSelected(int i, int i1) {
        setTextColor(selectedColor);
        // The selected size is applied on every selection, so changing selectedTextSize takes
        // effect the next time a tab is selected.
        if (0 != selectedTextSize){
            setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            setTextSize(TypedValue.COMPLEX_UNIT_SP,selectedTextSize);
        }else{
            setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
            setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }

    @Override
    public void onDeselected(int i, int i1) {
        setTextColor(normalColor);
        // Deselected tabs always return to 16sp with a normal weight, whatever selectedTextSize
        // holds.
        setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    /**
     * Left empty, so colour and size jump at selection time and do not blend while the pager is
     * being swiped.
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
        // The text is centred on the view's middle in parent coordinates. Example: left 100, width
        // 80 and text 40 give 100 + 40 - 20 = 120.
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
        // This mirrors getContentLeft. With left 100, width 80 and text 40, it gives 160.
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
}
