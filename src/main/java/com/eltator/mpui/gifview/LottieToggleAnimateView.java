/*
 * Builds a toggle out of a Lottie animation and a caption laid out inside this RelativeLayout. The
 * constructor reads the styled attributes into fields, then setupViews inflates the child layout,
 * places the caption around the animation by the position attribute, styles the text and ends by
 * forcing the off state. The toggleOn flag is shared by the three state setters: each one returns
 * early when asked for the state already held, and otherwise flips the flag, the caption's
 * selected state and the animation's progress and speed.
 */
package com.eltator.mpui.gifview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.eltator.mpui.R;

public class LottieToggleAnimateView extends RelativeLayout {

    /**
     * Starts true so that the setToggleDefaultState(false) call ending setupViews gets past the
     * early return and applies the off state; starting false would leave animation and caption as
     * inflated.
     */
    boolean toggleOn = true;

    private ColorStateList textColor;
    private float textSize;
    private String text;
    private String textPosition;
    private int toggleWidth;
    private int toggleHeight;

    private LottieAnimationView animationView;
    private TextView textView;
    private float density;

    public LottieToggleAnimateView(Context context) {
        this(context, null);
    }

    public LottieToggleAnimateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LottieToggleAnimateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LottieToggleAnimateView);
        textPosition = typedArray.getString(R.styleable.LottieToggleAnimateView_txtTo);
        // A missing attribute becomes an empty string so the equals checks in setupViews cannot
        // throw; it matches no branch, so the caption gets no position rule.
        if (textPosition == null) textPosition = "";
        text = typedArray.getString(R.styleable.LottieToggleAnimateView_txtContent);
        textColor = typedArray.getColorStateList(R.styleable.LottieToggleAnimateView_txtColor);
        // getDimension yields pixels, and the default 13 is used as a raw pixel value, not scaled
        // by density, before going straight onto the text paint.
        textSize = typedArray.getDimension(R.styleable.LottieToggleAnimateView_txtSize, 13);
        // Plain integers taken as dp and converted in setupViews; the default 22 becomes 66 px at
        // density 3.
        toggleHeight = typedArray.getInteger(R.styleable.LottieToggleAnimateView_toggleHeight, 22);
        toggleWidth = typedArray.getInteger(R.styleable.LottieToggleAnimateView_toggleWidth, 22);
        typedArray.recycle();
        setupViews();
    }

    private void setupViews() {
        // The casts to LayoutParams below need the animation and the caption to sit directly
        // inside a RelativeLayout in this layout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.lottie_toggle_view, this, false);
        addView(view);
        textView = view.findViewById(R.id.textview);
        animationView = view.findViewById(R.id.lottieAnimationView);
        LayoutParams animParams = (LayoutParams) animationView.getLayoutParams();
        animParams.width = dpToPx(toggleWidth);
        animParams.height = dpToPx(toggleHeight);
        LayoutParams textParams = (LayoutParams) textView.getLayoutParams();
        // Negative margins pull the caption over the animation's edge by 5 dp on the left, 3 dp on
        // the right and 14 dp below; for top the caption stays put and the animation moves below
        // it with the 14 dp overlap.
        if (textPosition.equals("left")) {
            textParams.addRule(LEFT_OF, R.id.lottieAnimationView);
            textParams.rightMargin = -dpToPx(5);
            textParams.addRule(CENTER_VERTICAL);
        } else if (textPosition.equals("right")) {
            textParams.addRule(RIGHT_OF, R.id.lottieAnimationView);
            textParams.leftMargin = -dpToPx(3);
            textParams.addRule(CENTER_VERTICAL);
        } else if (textPosition.equals("bottom")) {
            textParams.addRule(BELOW, R.id.lottieAnimationView);
            textParams.topMargin = -dpToPx(14);
            textParams.addRule(CENTER_HORIZONTAL);
        } else if (textPosition.equals("top")) {
            textParams.addRule(CENTER_HORIZONTAL);
            animParams.addRule(BELOW, R.id.textview);
            animParams.topMargin = -dpToPx(14);
            animParams.addRule(CENTER_HORIZONTAL);
        }
        setText(text);
        textView.getPaint().setTextSize(textSize);
        textView.setTextColor(textColor);
        textView.setLayoutParams(textParams);
        animationView.setAnimation("like_praise.json");
        animationView.setLayoutParams(animParams);
        setToggleDefaultState(false);
    }

    /**
     * On jumps to the last frame, sets forward speed and starts playback; off sets reverse speed
     * and jumps to the first frame without playing.
     */
    public void setToggleState(boolean state) {
        animationView.clearAnimation();
        if (state == toggleOn) return;
        if (state) {
            toggleOn = true;
            textView.setSelected(true);
            animationView.setProgress(1);
            animationView.setSpeed(1);
            animationView.playAnimation();
        } else {
            toggleOn = false;
            textView.setSelected(false);
            animationView.setSpeed(-1);
            animationView.setProgress(0f);
        }
    }

    /**
     * Same steps as setToggleState but without playAnimation, so turning on shows the last frame
     * at once.
     */
    public void setToggleDefaultState(boolean state) {
        animationView.clearAnimation();
        if (state == toggleOn) return;
        if (state) {
            toggleOn = true;
            textView.setSelected(true);
            animationView.setProgress(1);
            animationView.setSpeed(1);
        } else {
            toggleOn = false;
            textView.setSelected(false);
            animationView.setSpeed(-1);
            animationView.setProgress(0f);
        }
    }

    /**
     * Same as setToggleDefaultState except that clearAnimation is skipped, so an equal state
     * returns with no effect at all.
     */
    public void setToggleDefaultStateNoAnimation(boolean state) {
        if (state == toggleOn) return;
        if (state) {
            toggleOn = true;
            textView.setSelected(true);
            animationView.setProgress(1);
            animationView.setSpeed(1);
        } else {
            toggleOn = false;
            textView.setSelected(false);
            animationView.setSpeed(-1);
            animationView.setProgress(0f);
        }
    }

    public void setText(String text) {
        textView.setText(text);
    }

    private int dpToPx(float dp) {
        // Density is read once on first use; the cast truncates, so 5 dp at density 2.75 gives 13
        // px, not 14.
        if (density == 0) density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

}
