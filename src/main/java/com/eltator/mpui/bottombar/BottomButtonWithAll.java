/*
 * Same two-button bottom bar as the plain variant, but inflated from a layout that also holds a
 * choose-all row with its own icon. initViews looks up every part once per construction. setEnable
 * only touches the two button layouts, so the choose-all row keeps its look and clickability
 * whatever state the buttons are in.
 */
package com.eltator.mpui.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.mpui.R;

public class BottomButtonWithAll extends LinearLayout {
    private Context context;
    private View rootView;
    private RelativeLayout button1Layout;
    private RelativeLayout button2Layout;
    private LinearLayout chooseAllLayout;
    private ImageView chooseAllIcon;

    private ImageView icon1;
    private ImageView icon2;
    private TextView text1;
    private TextView text2;

    private boolean chooseAll = false;

    public BottomButtonWithAll(Context context) {
        super(context);
        initViews(context);
    }

    public BottomButtonWithAll(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BottomButtonWithAll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Inflating with this as root attaches the children to this view and returns it. Every later
     * method reads these fields, so initViews has to finish in each constructor before anything
     * else runs.
     */
    private void initViews(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_bottom_button_all, this);
        button1Layout = (RelativeLayout) rootView.findViewById(R.id.rl_button1);
        button2Layout = (RelativeLayout) rootView.findViewById(R.id.rl_button2);
        icon1 = (ImageView) rootView.findViewById(R.id.iv_01);
        icon2 = (ImageView) rootView.findViewById(R.id.iv_02);
        text1 = (TextView) rootView.findViewById(R.id.text_01);
        text2 = (TextView) rootView.findViewById(R.id.text_02);

        chooseAllLayout = (LinearLayout) rootView.findViewById(R.id.ll_choose_all);
        chooseAllIcon = (ImageView) rootView.findViewById(R.id.iv_choose_all);

    }

    /**
     * For example, setEnable(false) gives each button alpha 0.6 with the text_white color as
     * background and makes it non-clickable. setEnable(true) restores alpha 1 and the button_bg
     * drawable and makes both clickable again.
     */
    public void setEnable(boolean enable) {
        if (enable){
            button1Layout.setAlpha(1f);
            button2Layout.setAlpha(1f);
            button1Layout.setBackgroundResource(R.drawable.button_bg);
            button2Layout.setBackgroundResource(R.drawable.button_bg);
        }else {
            button1Layout.setAlpha(0.6f);
            button2Layout.setAlpha(0.6f);
            button1Layout.setBackgroundResource(R.color.text_white);
            button2Layout.setBackgroundResource(R.color.text_white);
        }
        button1Layout.setClickable(enable);
        button2Layout.setClickable(enable);
    }


}
