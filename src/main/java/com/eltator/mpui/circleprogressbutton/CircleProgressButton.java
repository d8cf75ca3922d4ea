/*
 * Toggle button that layers a background view, a label and a spinner image in one RelativeLayout
 * and switches them between a normal and a selected state. Callers set the two labels, then call
 * applyState for an immediate switch, or call showLoading while a request runs and end it with
 * doComplete or doFailure. animateToState and animateToText make the same switch with animators on
 * the label and background, and can report the end through AnimationEndCallback. Layout, text
 * colors, margins and background resources come from public getters, so a subclass can change them
 * while the state logic stays here.
 */
package com.eltator.mpui.circleprogressbutton;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.mpui.R;
import com.eltator.mpui.mpwidgets.MPButtonTypes;
import com.eltator.mpui.mpwidgets.MPInflaterFactory;
import com.eltator.mpui.utils.DensityUtils;
import com.umeng.apm.monitor.ViewAnimatorFactory;

public class CircleProgressButton extends RelativeLayout {
    public interface AnimationEndCallback {
        void onFinish();
    }
    private View bgView;
    public TextView text;
    private ImageView progressView;
    private Context context;
    /**
     * Label for the normal state. Its length picks the label margins, so this two-character
     * default gets the 15dp margins.
     */
    private String normalText = "关注";
    /**
     * Label for the selected state. This default is three characters long, which picks the 10dp
     * margins.
     */
    private String selectedText = "已关注";

    /**
     * One helper per button, supplying the ObjectAnimator instances that animateToText starts on
     * the label and the background.
     */
    private ViewAnimatorFactory animHelper = new ViewAnimatorFactory();

    public CircleProgressButton(Context context) {
        super(context);
        initViews(context);
    }

    public CircleProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CircleProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * initViews calls this during construction, so an override runs before the subclass's own
     * fields are initialized and must not depend on them.
     */
    public int getLayoutRes() {
        return R.layout.circle_progress_layout;
    }

    /**
     * Read from resources on every call, so an override takes effect at the next state change.
     */
    public int getNormalTextColor() {
        return context.getResources().getColor(R.color.color_s6);
    }

    public int getSelectedTextColor() {
        return context.getResources().getColor(R.color.color_s3);
    }

    /**
     * Margins in dp, applied to both start and end of the label. The big value is used for labels
     * of any length other than three, the small one for exactly three characters.
     * DensityUtils.dp2px converts them to pixels at each use.
     */
    public int getBigGHorizontalMarginInDp() {
        return 15;
    }

    public int getSmallHorizontalMarginInDp() {
        return 10;
    }

    private void initViews(Context context) {
        this.context = context;
        View rootView = LayoutInflater.from(context).inflate(getLayoutRes(), this);
        bgView = rootView.findViewById(R.id.v_bg_blue);
        text = (TextView) rootView.findViewById(R.id.v_text);
        progressView = (ImageView) rootView.findViewById(R.id.v_progress);
    }

    /**
     * Only stores the label; nothing on screen changes until applyState or an animate call reads
     * it. Returns this so calls chain, as in setNormalText(a).setSelectedText(b).applyState(true).
     */
    public CircleProgressButton setNormalText(String normalText) {
        this.normalText = normalText;
        return this;
    }

    public CircleProgressButton setSelectedText(String selectedText) {
        this.selectedText = selectedText;
        return this;
    }

    /**
     * Switches without animation and cancels anything in flight. The spinner is hidden and its
     * rotation cleared, the background and label animations are cleared, and the label alpha is
     * forced back to 1, so this also undoes showLoading.
     */
    public CircleProgressButton applyState(boolean isNormal) {
        progressView.clearAnimation();
        progressView.setVisibility(GONE);
        bgView.clearAnimation();
        text.clearAnimation();
        text.setAlpha(1f);
        if (isNormal) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (MarginLayoutParams) text.getLayoutParams();
            // A three-character label gets 10dp on each side and any other length gets 15dp; with
            // the defaults, the two-character normal label gets 15dp. setLayoutParams is what
            // makes the changed margins take part in the next layout. A null label throws here.
            if (this.normalText.length() == 3) {
                marginLayoutParams.setMarginStart(DensityUtils.dp2px(context, getSmallHorizontalMarginInDp()));
                marginLayoutParams.setMarginEnd(DensityUtils.dp2px(context, getSmallHorizontalMarginInDp()));
                text.setLayoutParams(marginLayoutParams);
            } else {
                marginLayoutParams.setMarginStart(DensityUtils.dp2px(context, getBigGHorizontalMarginInDp()));
                marginLayoutParams.setMarginEnd(DensityUtils.dp2px(context, getBigGHorizontalMarginInDp()));
                text.setLayoutParams(marginLayoutParams);
            }
            // The normal state reads getSelectedBackgroundRes. When it returns 0, as it does by
            // default, the background gets the MAJOR button type instead of a resource.
            if (getSelectedBackgroundRes() == 0) {
                MPInflaterFactory.Companion.addMPButtonTypeForView(bgView, MPButtonTypes.MAJOR, getContext());
            } else {
                bgView.setBackgroundResource(getSelectedBackgroundRes());
            }
            text.setText(this.normalText);
            text.setTextColor(getNormalTextColor());
        } else {
            ViewGroup.MarginLayoutParams marginLayoutParams = (MarginLayoutParams) text.getLayoutParams();
            if (this.selectedText.length() == 3) {
                marginLayoutParams.setMarginStart(DensityUtils.dp2px(context, getSmallHorizontalMarginInDp()));
                marginLayoutParams.setMarginEnd(DensityUtils.dp2px(context, getSmallHorizontalMarginInDp()));
                text.setLayoutParams(marginLayoutParams);
            } else {
                marginLayoutParams.setMarginStart(DensityUtils.dp2px(context, getBigGHorizontalMarginInDp()));
                marginLayoutParams.setMarginEnd(DensityUtils.dp2px(context, getBigGHorizontalMarginInDp()));
                text.setLayoutParams(marginLayoutParams);
            }
            // The selected state mirrors this, reading getNormalBackgroundRes and falling back to
            // the NORMAL button type.
            if (getNormalBackgroundRes() == 0) {
                MPInflaterFactory.Companion.addMPButtonTypeForView(bgView, MPButtonTypes.NORMAL, getContext());
            } else {
                bgView.setBackgroundResource(getNormalBackgroundRes());
            }
            text.setText(this.selectedText);
            text.setTextColor(getSelectedTextColor());
        }
        return this;
    }

    /**
     * Hides the label by alpha rather than visibility, so the button keeps its measured size while
     * the spinner shows. isLight picks the white spinner image, otherwise the gray one. The
     * spinner runs until doFailure, applyState or an animate call stops it.
     */
    public void showLoading(boolean isLight) {
        text.setAlpha(0f);
        if (isLight) {
            progressView.setImageResource(R.drawable.progress_white);
        } else {
            progressView.setImageResource(R.drawable.progress_gray);
        }
        // Turns from 0 to 359 degrees about the image's own center (pivot 0.5, 0.5 of its size).
        // Each turn takes 800ms at constant speed and restarts without end.
        RotateAnimation rotate= new RotateAnimation(0.0f,359.0f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        rotate.setRepeatMode(Animation.RESTART);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setDuration(800);
        rotate.setInterpolator (new LinearInterpolator());
        progressView.setAnimation(rotate);
        rotate.start();
        progressView.setVisibility(VISIBLE);
    }

    /** A request that showLoading waited for went through: turns to the followed ([isFollow]) or normal look. */
    public void doComplete(boolean isFollow) {
        animateToState(!isFollow);
    }

    /** A request that showLoading waited for failed: the spinner stops and the label shows as it was. */
    public void doFailure() {
        progressView.clearAnimation();
        progressView.setVisibility(GONE);
        text.setAlpha(1f);
    }

    /**
     * Uses the stored label for the target state: true picks normalText and false picks
     * selectedText. No end callback is passed.
     */
    public void animateToState(boolean isNormal) {
        animateToText(isNormal, (String) (isNormal ? this.normalText : this.selectedText), null);
    }

    public void animateToState(boolean isNormal, AnimationEndCallback callback) {
        animateToText(isNormal, (String) (isNormal ? this.normalText : this.selectedText), callback);
    }

    /**
     * The text parameter shadows the label field, so inside this method this.text is the TextView
     * and text is the new string. A running spinner is hidden with INVISIBLE rather than GONE.
     */
    public void animateToText(boolean isNormalState, String text, final AnimationEndCallback callback) {
        ObjectAnimator textAnimator;
        // Built first so the end listener is attached before start. callback may be null, in which
        // case the end passes without a call.
        textAnimator = animHelper.b(this.text, 0f, 1f, 120, 0);
        textAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
        // Only touched when visible, so a call without a prior showLoading leaves the spinner as
        // it is.
        if (progressView.getVisibility() == VISIBLE) {
            progressView.clearAnimation();
            progressView.setVisibility(INVISIBLE);
        }
        if (isNormalState) {
            this.text.setTextColor(getNormalTextColor());
        } else {
            this.text.setTextColor(getSelectedTextColor());
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (MarginLayoutParams) this.text.getLayoutParams();
        // Same margin rule as applyState, measured on the new string. For example,
        // animateToState(false) with the default three-character selected label gives 10dp on each
        // side.
        if (text.length() == 3) {
            marginLayoutParams.setMarginStart(DensityUtils.dp2px(context, getSmallHorizontalMarginInDp()));
            marginLayoutParams.setMarginEnd(DensityUtils.dp2px(context, getSmallHorizontalMarginInDp()));
            this.text.setLayoutParams(marginLayoutParams);
        } else {
            marginLayoutParams.setMarginStart(DensityUtils.dp2px(context, getBigGHorizontalMarginInDp()));
            marginLayoutParams.setMarginEnd(DensityUtils.dp2px(context, getBigGHorizontalMarginInDp()));
            this.text.setLayoutParams(marginLayoutParams);
        }
        this.text.setText(text);
        // Both branches start the label animator, then set the background exactly as applyState
        // does for that state. They then start a second animator from animHelper.b on bgView with
        // the same arguments; only the label animator carries the callback.
        if (isNormalState) {
            textAnimator.start();
            if (getSelectedBackgroundRes() == 0) {
                MPInflaterFactory.Companion.addMPButtonTypeForView(bgView, MPButtonTypes.MAJOR, getContext());
            } else {
                bgView.setBackgroundResource(getSelectedBackgroundRes());
            }
            animHelper.b(bgView, 0f, 1f, 120, 0).start();
        } else {
            textAnimator.start();
            if (getNormalBackgroundRes() == 0) {
                MPInflaterFactory.Companion.addMPButtonTypeForView(bgView, MPButtonTypes.NORMAL, getContext());
            } else {
                bgView.setBackgroundResource(getNormalBackgroundRes());
            }
            animHelper.b(bgView, 0f, 1f, 120, 0).start();
        }
    }

    /**
     * 默认的背景资源，0 表示使用按钮样式
     */
    public int getNormalBackgroundRes() {
        return 0;
    }

    /**
     * Both background hooks return 0 by default, which makes every state use the button types. A
     * subclass returns a drawable id here to have applyState and animateToText use it for the
     * normal state; getNormalBackgroundRes is read for the selected state.
     */
    public int getSelectedBackgroundRes() {
        return 0;
    }

}
