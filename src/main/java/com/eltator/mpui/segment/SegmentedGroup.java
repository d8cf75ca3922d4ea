/*
 * Styles each child of a RadioGroup as one segment of a joined button bar. After inflation, and
 * again whenever the tint changes, every child gets a text colour list and a checked/unchecked
 * background built from two drawable resources. Those backgrounds are stroked and filled with the
 * tint and given corner radii that suit the child's position and the group's orientation. Every
 * child except the last gets a negative trailing margin equal to the border width, so neighbouring
 * borders overlap. Children must be Buttons, and both drawables must be GradientDrawables, because
 * the code casts to those types.
 */
package com.eltator.mpui.segment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.eltator.mpui.R;

public class SegmentedGroup extends RadioGroup {

    private int borderWidth;
    /**
     * The radius is read only in the constructor and handed to CornerHelper, which builds its
     * radius arrays from it once.
     */
    private Float cornerRadius;
    private int tintColor;
    private int checkedTextColor = 0xFFFFFFFF;
    /**
     * Field initializers run after the RadioGroup constructor, so the view already has its context
     * and resources here.
     */
    private final Resources resources = getResources();

    private final CornerHelper cornerHelper;

    /**
     * The code-only constructor uses the resource defaults, and checkedTextColor keeps its opaque
     * white value.
     */
    public SegmentedGroup(Context context) {
        super(context);

        tintColor = resources.getColor(R.color.main_blue);
        borderWidth = (int) getResources().getDimension(R.dimen.radio_button_stroke_border);
        cornerRadius = getResources().getDimension(R.dimen.radio_button_conner_radius);

        cornerHelper = new CornerHelper(cornerRadius);
    }

    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        tintColor = resources.getColor(R.color.main_blue);
        borderWidth = (int) getResources().getDimension(R.dimen.radio_button_stroke_border);
        cornerRadius = getResources().getDimension(R.dimen.radio_button_conner_radius);
        // The attributes must be read before CornerHelper is built, or a corner_radius set in XML
        // would not reach the radius arrays.
        readAttributes(attrs);

        cornerHelper = new CornerHelper(cornerRadius);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray attributes = getContext().getTheme().obtainStyledAttributes(attrs,
                R.styleable.SegmentedGroup, 0, 0);
        try {
            // getDimension returns pixels as a float, and the cast drops the fraction.
            borderWidth = (int) attributes.getDimension(
                    R.styleable.SegmentedGroup_border_width, getResources().getDimension(
                            R.dimen.radio_button_stroke_border));
            cornerRadius = attributes.getDimension(R.styleable.SegmentedGroup_corner_radius, getResources().getDimension(
                    R.dimen.radio_button_conner_radius));
            tintColor = attributes.getColor(R.styleable.SegmentedGroup_tint_color,
                    getResources().getColor(R.color.main_blue));
            checkedTextColor = attributes.getColor(R.styleable.SegmentedGroup_checked_text_color,
                    getResources().getColor(android.R.color.white));
        } finally {
            // The TypedArray is recycled even if one of the lookups throws.
            attributes.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children declared in XML are attached only by now, so this is the first point where they
        // can be styled.
        updateChildren();
    }

    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;
        updateChildren();
    }

    private void updateChildren() {
        final int count = super.getChildCount();
        for (int index = 0; index < count; ++index) {
            final View child = getChildAt(index);
            styleButton(child);
            // The last child keeps its layout params, since nothing follows it to overlap. For
            // example, with a 2 px border and three horizontal children, the first two get a right
            // margin of -2, so each shared edge shows one 2 px line instead of two.
            if (index == count - 1) {
                break;
            }
            RadioGroup.LayoutParams params = (LayoutParams) child.getLayoutParams();
            // New params keep only the width, height and weight, so any other margins the child
            // had are replaced by the single negative one.
            RadioGroup.LayoutParams newParams = new LayoutParams(params.width, params.height, params.weight);
            // adjacent children should overlap boundaries
            if (getOrientation() == LinearLayout.HORIZONTAL) {
                newParams.setMargins(0, 0, -borderWidth, 0);
            } else {
                newParams.setMargins(0, 0, 0, -borderWidth);
            }
            child.setLayoutParams(newParams);
        }
    }

    private void styleButton(View child) {
        int mCheckedId = cornerHelper.getCheckedDrawableRes();
        int mUnCheckedId = cornerHelper.getUncheckedDrawableRes();

        // The first matching row wins. A pressed child is grey whether or not it is checked, an
        // idle unchecked child uses the tint, and an idle checked child uses checkedTextColor.
        final ColorStateList tintColorStateList = new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{-android.R.attr.state_pressed, -android.R.attr.state_checked},
                new int[]{-android.R.attr.state_pressed, +android.R.attr.state_checked}
        }, new int[]{Color.GRAY, tintColor, checkedTextColor});
        ((Button) child).setTextColor(tintColorStateList);

        // mutate() gives each child its own drawable state, so tinting one child does not change
        // others loaded from the same resource.
        final Drawable checkedDrawable = resources.getDrawable(mCheckedId).mutate();
        final Drawable uncheckedDrawable = resources.getDrawable(mUnCheckedId).mutate();
        ((GradientDrawable) checkedDrawable).setColor(tintColor);
        ((GradientDrawable) checkedDrawable).setStroke(borderWidth, tintColor);
        ((GradientDrawable) uncheckedDrawable).setStroke(borderWidth, tintColor);

        ((GradientDrawable) checkedDrawable).setCornerRadii(cornerHelper.getCornerRadii(child));
        ((GradientDrawable) uncheckedDrawable).setCornerRadii(cornerHelper.getCornerRadii(child));

        StateListDrawable stateListDrawable = new StateListDrawable();
        // A StateListDrawable uses the first state that matches, and the two states here exclude
        // each other.
        stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, uncheckedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);

        child.setBackgroundDrawable(stateListDrawable);
    }

    /**
     * Chooses one of six prebuilt radius arrays from a child's index and the child count, and
     * caches the last pair it was given.
     */
    private class CornerHelper {
        private final int checkedDrawableRes = R.drawable.radio_checked;
        private final int uncheckedDrawableRes = R.drawable.radio_unchecked;
        private final float radius;
        private final float[] firstHorizontalRadii;
        private final float[] lastHorizontalRadii;
        private final float[] middleRadii;
        private final float[] allRadii;
        private final float[] firstVerticalRadii;
        private final float[] lastVerticalRadii;
        /**
         * 0.1 dp converted to pixels for this display, used for the corners that are meant to look
         * square.
         */
        private final float squareRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.1f, getResources().getDisplayMetrics());
        private float[] cornerRadii;

        /**
         * -1 never equals a real count, so the first lookup always computes the radii.
         */
        private int lastChildCount = -1;
        private int lastIndex = -1;

        public CornerHelper(float radius) {
            this.radius = radius;

            // GradientDrawable radii come as x/y pairs for the top-left, top-right, bottom-right
            // and bottom-left corners. This array rounds only the left side, and
            // lastHorizontalRadii rounds only the right side.
            firstHorizontalRadii = new float[]{radius, radius, squareRadius, squareRadius, squareRadius, squareRadius, radius, radius};
            lastHorizontalRadii = new float[]{squareRadius, squareRadius, radius, radius, radius, radius, squareRadius, squareRadius};
            middleRadii = new float[]{squareRadius, squareRadius, squareRadius, squareRadius, squareRadius, squareRadius, squareRadius, squareRadius};
            allRadii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
            // For a vertical group, the first child rounds its top corners and the last child
            // rounds its bottom corners.
            firstVerticalRadii = new float[]{radius, radius, radius, radius, squareRadius, squareRadius, squareRadius, squareRadius};
            lastVerticalRadii = new float[]{squareRadius, squareRadius, squareRadius, squareRadius, radius, radius, radius, radius};
        }

        private int getChildCount() {
            return SegmentedGroup.this.getChildCount();
        }

        private int indexOfView(View child) {
            return SegmentedGroup.this.indexOfChild(child);
        }

        private void updateRadii(int childCount, int index) {

            // styleButton asks twice per child with the same index, and the second call returns
            // the cached array.
            if (lastChildCount == childCount && lastIndex == index) {
                return;
            }

            lastChildCount = childCount;
            lastIndex = index;

            // A lone child is rounded on all corners, and this case is tested before the index.
            // For three horizontal children, index 0 gets the first array, index 2 the last array
            // and index 1 the middle array.
            if (lastChildCount == 1) {
                cornerRadii = allRadii;
            } else if (lastIndex == 0) {
                cornerRadii = getOrientation() == LinearLayout.HORIZONTAL ? firstHorizontalRadii : firstVerticalRadii;
            } else if (lastIndex == lastChildCount - 1) {
                cornerRadii = getOrientation() == LinearLayout.HORIZONTAL ? lastHorizontalRadii : lastVerticalRadii;
            } else {
                cornerRadii = middleRadii;
            }
        }

        public int getCheckedDrawableRes() {
            return checkedDrawableRes;
        }

        public int getUncheckedDrawableRes() {
            return uncheckedDrawableRes;
        }

        public float[] getCornerRadii(View child) {
            int childCount = getChildCount();
            int index = indexOfView(child);
            updateRadii(childCount, index);
            return cornerRadii;
        }
    }
}
