/*
 * A text view drawn as a button from XML attributes. The constructor reads fill, stroke, corner
 * and text colours and builds a GradientDrawable background. When a pressed fill colour is set, it
 * adds a pressed variant through a StateListDrawable. While a touch is held, onTouchEvent swaps
 * the text colour between the pressed and normal colours. The chained setters only store values,
 * so refresh must be called afterwards to rebuild the background from the fields.
 */
package com.eltator.mpui.mpTextView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.eltator.mpui.R;

/**
 * The view registers itself as its own click listener in the constructor. A listener that a caller
 * sets later replaces it.
 */
public class MPTextView extends AppCompatTextView implements View.OnClickListener {

    private Context context;

    private int normalSolidColor;//按钮未被按下的实心颜色。
    private int pressedSolidColor;//按钮被按下的实心颜色。
    private int normalStrokeWidth;//按钮未被按下的描边宽度。
    private int pressedStrokeWidth;//按钮被按下的描边宽度。
    private int normalStrokeColor;//按钮未被按下的描边颜色。
    private int pressedStrokeColor;//按钮被按下的描边颜色。
    private int allCornerRadius;//四个角的弧度
    private int topLeftCornerRadius;//左上角的弧度。
    private int topRightCornerRadius;//右上角的弧度。
    private int bottomRightCornerRadius;//右下角的弧度。
    private int bottomLeftCornerRadius;//左下角的弧度。
    private int normalTextColor;//按钮未被按下的文字颜色。
    private int pressedTextColor;//按钮被按下的文字颜色。

    public MPTextView(Context context) {
        this(context,null);
    }

    public MPTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public MPTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Setting a click listener makes the view clickable. Without that, super.onTouchEvent
        // would not set the pressed state that the StateListDrawable reacts to.
        setOnClickListener(this);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.MPTextView);

        // Colours default to 0, which is fully transparent. A pressedSolidColor of 0 also means no
        // pressed background, and a pressedTextColor of 0 means no text colour swap.
        normalSolidColor = typedArray.getColor(R.styleable.MPTextView_mp_normalSolidColor, 0);
        pressedSolidColor = typedArray.getColor(R.styleable.MPTextView_mp_pressedSolidColor, 0);
        // getDimensionPixelOffset truncates to whole pixels. For example, 2.5dp at density 3 is
        // 7.5, which becomes 7 px.
        normalStrokeWidth = typedArray.getDimensionPixelOffset(R.styleable.MPTextView_mp_normalStrokeWidth, 0);
        pressedStrokeWidth = typedArray.getDimensionPixelOffset(R.styleable.MPTextView_mp_pressedStrokeWidth, 0);
        normalStrokeColor = typedArray.getColor(R.styleable.MPTextView_mp_normalStrokeColor, 0);
        pressedStrokeColor = typedArray.getColor(R.styleable.MPTextView_mp_pressedStrokeColor, 0);
        allCornerRadius = typedArray.getDimensionPixelOffset(R.styleable.MPTextView_mp_allCornerRadius, 0);
        topLeftCornerRadius = typedArray.getDimensionPixelOffset(R.styleable.MPTextView_mp_topLeftCornerRadius, 0);
        topRightCornerRadius = typedArray.getDimensionPixelOffset(R.styleable.MPTextView_mp_topRightCornerRadius, 0);
        bottomRightCornerRadius = typedArray.getDimensionPixelOffset(R.styleable.MPTextView_mp_bottomRightCornerRadius, 0);
        bottomLeftCornerRadius = typedArray.getDimensionPixelOffset(R.styleable.MPTextView_mp_bottomLeftCornerRadius, 0);
        // Without the attribute, the current text colour is what ACTION_UP in onTouchEvent restores.
        normalTextColor = typedArray.getColor(R.styleable.MPTextView_mp_normalTextColor, getCurrentTextColor());
        pressedTextColor = typedArray.getColor(R.styleable.MPTextView_mp_pressedTextColor, 0);
        // The TypedArray is returned to the pool here, after every attribute has been read, and
        // must not be used after this.
        typedArray.recycle();

        // The background is built once here. Later field changes only show after refresh.
        applyBackground(normalSolidColor, allCornerRadius, pressedSolidColor, normalStrokeWidth,
                normalStrokeColor, pressedStrokeWidth, pressedStrokeColor, topLeftCornerRadius,
                topRightCornerRadius, bottomRightCornerRadius, bottomLeftCornerRadius);
    }


    /**
     * A nonzero allCornerRadius wins over the four per-corner values. For example, allCornerRadius
     * 8 with topLeftCornerRadius 20 gives 8 on every corner. The per-corner values are only used
     * when allCornerRadius is 0.
     */
    private void applyBackground(int normalSolidColor, int allCornerRadius, int pressedSolidColor,
                                 int normalStrokeWidth, int normalStrokeColor, int pressedStrokeWidth, int pressedStrokeColor,
                                 int topLeftCornerRadius, int topRightCornerRadius, int bottomRightCornerRadius, int bottomLeftCornerRadius) {

        GradientDrawable normalDrawable, pressedDrawable;

        if (allCornerRadius != 0) {
            //所有的角的弧度都一样。
            normalDrawable = createSolidDrawable(allCornerRadius, normalSolidColor, normalStrokeWidth, normalStrokeColor);
            // The pressed drawable has the same corners as the normal one but its own fill and
            // stroke.
            pressedDrawable = createSolidDrawable(allCornerRadius, pressedSolidColor, pressedStrokeWidth, pressedStrokeColor);
        } else {
            normalDrawable = createCornerDrawable(topLeftCornerRadius, topRightCornerRadius, bottomRightCornerRadius, bottomLeftCornerRadius, normalSolidColor, normalStrokeWidth, normalStrokeColor);
            pressedDrawable = createCornerDrawable(topLeftCornerRadius, topRightCornerRadius, bottomRightCornerRadius, bottomLeftCornerRadius, pressedSolidColor, pressedStrokeWidth, pressedStrokeColor);
        }
        //只要设置了pressedSolidColor，就是有点击效果的按钮。
        if (pressedSolidColor != 0) {
            setBackground(createStateDrawable(normalDrawable, pressedDrawable));
        } else {
            setBackground(normalDrawable);
        }

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only DOWN, UP and CANCEL change the text colour. Other actions leave it as it is.
        if (pressedTextColor != 0) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setTextColor(pressedTextColor);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Restoring on CANCEL as well means a touch taken over by a parent does not
                    // leave the pressed colour in place.
                    setTextColor(normalTextColor);
                    break;
                default:
                    break;
            }
        }

        // super still runs after the colour change, so the pressed state and clicks keep working.
        return super.onTouchEvent(event);
    }


    private StateListDrawable createStateDrawable(Drawable normalDrawable, Drawable pressedDrawable) {
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable picks the first entry whose state set matches. The empty set matches
        // every state, so the pressed entry must be added first or it would never be chosen.
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        drawable.addState(new int[]{}, normalDrawable);
        return drawable;
    }


    private GradientDrawable createSolidDrawable(int allCornerRadiu, int solidColor, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        // One radius is used for all four corners.
        drawable.setCornerRadius(allCornerRadiu);
        drawable.setColor(solidColor);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }


    private GradientDrawable createCornerDrawable(float topLeftRadiu, float topRightRadiu, float bottomRightRadiu, float bottomLeftRadiu, int solidColor, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();//创建drawable
        // setCornerRadii takes eight values, an x and a y radius for each corner, in the order
        // top-left, top-right, bottom-right, bottom-left. Each pair repeats one value, so every
        // corner is a circular arc.
        drawable.setCornerRadii(new float[]{
                topLeftRadiu, topLeftRadiu,
                topRightRadiu, topRightRadiu,
                bottomRightRadiu, bottomRightRadiu,
                bottomLeftRadiu, bottomLeftRadiu
        });
        drawable.setColor(solidColor);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }


    /**
     * This listener does nothing. It exists to make the view clickable, and a caller's own
     * listener replaces it.
     */
    @Override
    public void onClick(View v) {

    }


    /**
     * Each setter returns this for chaining and only stores the value. None of them redraws.
     */
    public MPTextView setNormalSolidColor(int normalSolidColor) {
        this.normalSolidColor = normalSolidColor;
        return this;
    }

    public MPTextView setPressedSolidColor(int pressedSolidColor) {
        this.pressedSolidColor = pressedSolidColor;
        return this;
    }

    public MPTextView setAllCornerRadius(int allCornerRadius) {
        this.allCornerRadius = allCornerRadius;
        return this;
    }

    /**
     * The new colour shows on the next ACTION_UP or ACTION_CANCEL, not right away.
     */
    public MPTextView setNormalTextColor(int normalTextColor) {
        this.normalTextColor = normalTextColor;
        return this;
    }

    /**
     * Passing 0 turns the text colour swap off in onTouchEvent.
     */
    public MPTextView setPressedTextColor(int pressedTextColor) {
        this.pressedTextColor = pressedTextColor;
        return this;
    }


    /**
     * Rebuilds the background from the current fields.
     */
    public void refresh(){
        // Call this after setNormalSolidColor, setPressedSolidColor or setAllCornerRadius. Stroke
        // widths, stroke colours and per-corner radii keep their XML values, because no setter
        // changes them.
        applyBackground(normalSolidColor, allCornerRadius, pressedSolidColor, normalStrokeWidth,
                normalStrokeColor, pressedStrokeWidth, pressedStrokeColor, topLeftCornerRadius,
                topRightCornerRadius, bottomRightCornerRadius, bottomLeftCornerRadius);
    }


}
