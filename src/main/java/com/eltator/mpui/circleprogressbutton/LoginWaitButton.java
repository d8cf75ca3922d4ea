/*
 * Login button with a label and a spinner over a background view that gets the MAJOR button type
 * once, at inflation. A caller stores the label and enabled state with setTextAndShowLoading or
 * reset, which hides the spinner, and then turns the spinner on and off with setLoading while a
 * request runs. setButtonEnabled changes only the enabled flag of the background.
 */
package com.eltator.mpui.circleprogressbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.mpui.R;
import com.eltator.mpui.mpwidgets.MPButtonTypes;
import com.eltator.mpui.mpwidgets.MPInflaterFactory;
import com.umeng.apm.monitor.ViewAnimatorFactory;

public class LoginWaitButton extends RelativeLayout {
    private TextView text;
    private ImageView progressView;
    private Context context;
    private View bgView;
    /**
     * Not written to the label until reset runs; before that, the label shows whatever the layout
     * gives it.
     */
    private String defaultText = "下一步";

    private ViewAnimatorFactory animHelper = new ViewAnimatorFactory();

    public LoginWaitButton(Context context) {
        super(context);
        initViews(context);
    }

    public LoginWaitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LoginWaitButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.login_wait_layout, this);
        text = (TextView) rootView.findViewById(R.id.v_text);
        progressView = (ImageView) rootView.findViewById(R.id.v_progress);
        bgView = rootView.findViewById(R.id.v_bg_blue);
        MPInflaterFactory.Companion.addMPButtonTypeForView(bgView, MPButtonTypes.MAJOR, getContext());
    }

    public LoginWaitButton setTextAndShowLoading(String defaultText, boolean isEnabled) {
        this.defaultText = defaultText;
        reset(isEnabled);
        return this;
    }

    public void setButtonEnabled(boolean isEnabled) {
        bgView.setEnabled(isEnabled);
    }

    /**
     * Stops and hides any spinner with GONE, applies the enabled flag to the background only (this
     * view's own enabled state is untouched), and writes defaultText back to the label.
     */
    public LoginWaitButton reset(boolean isEnabled) {
        progressView.clearAnimation();
        progressView.setVisibility(GONE);
        bgView.setEnabled(isEnabled);
        text.setText(defaultText);
        return this;
    }

    /**
     * The label stays visible while loading. A second setLoading(true) replaces the rotation with
     * a new one, and setLoading(false) clears it and frees the spinner's space with GONE.
     */
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            progressView.setImageResource(R.drawable.progress_white);
            // Same endless 800ms turn about the image center as the follow button's spinner,
            // always using the white image.
            RotateAnimation rotate= new RotateAnimation(0.0f,359.0f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
            rotate.setRepeatMode(Animation.RESTART);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setDuration(800);
            rotate.setInterpolator (new LinearInterpolator());
            progressView.setAnimation(rotate);
            rotate.start();
            progressView.setVisibility(VISIBLE);
        } else {
            progressView.clearAnimation();
            progressView.setVisibility(GONE);
        }
    }

}
