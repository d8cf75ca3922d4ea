/*
 * Inflates a label, a spinner image and a background view from operate_wait_layout and gives the
 * background the MAJOR button type. It has no behaviour beyond construction.
 */
package com.eltator.mpui.circleprogressbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.mpui.R;
import com.eltator.mpui.mpwidgets.MPButtonTypes;
import com.eltator.mpui.mpwidgets.MPInflaterFactory;
import com.umeng.apm.monitor.ViewAnimatorFactory;

public class OperateWaitButton extends RelativeLayout {
    private View bgView;
    private TextView text;
    private ImageView progressView;
    private Context context;
    private String defaultText = "下一步";

    private ViewAnimatorFactory animHelper = new ViewAnimatorFactory();

    public OperateWaitButton(Context context) {
        super(context);
        initViews(context);
    }

    public OperateWaitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public OperateWaitButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * All three constructors end here, so the references and button type are in place whether the
     * view is created from code or from XML. Passing this as root attaches the layout's children
     * directly to this RelativeLayout.
     */
    private void initViews(Context context) {
        this.context = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.operate_wait_layout, this);
        text = (TextView) rootView.findViewById(R.id.v_text);
        progressView = (ImageView) rootView.findViewById(R.id.v_progress);
        bgView = rootView.findViewById(R.id.v_bg_blue);
        // getContext() returns the context passed to the super constructor, the same one stored in
        // the context field above.
        MPInflaterFactory.Companion.addMPButtonTypeForView(bgView, MPButtonTypes.MAJOR, getContext());
    }

}
