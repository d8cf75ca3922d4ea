/*
 * Compound view that inflates a bottom bar with two buttons into itself and keeps references to
 * its parts. Its only behaviour is switching both buttons together between an enabled and a
 * disabled look. Each constructor runs initViews, so the child references are set before setEnable
 * can be called.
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

public class BottomButton extends LinearLayout {
    private Context context;
    private View rootView;
    private RelativeLayout button1Layout;
    private RelativeLayout button2Layout;
    private View deliverLine;
    private ImageView icon1;
    private ImageView icon2;
    private TextView text1;
    private TextView text2;

    public BottomButton(Context context) {
        super(context);
        initViews(context);
    }

    public BottomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BottomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Passing this as the root attaches the layout's children directly to this LinearLayout, so
     * rootView is this view and findViewById searches those children. The casts assume each id
     * names a view of that type in the layout; otherwise a ClassCastException is thrown during
     * construction.
     */
    private void initViews(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_bottom_button, this);
        button1Layout = (RelativeLayout) rootView.findViewById(R.id.rl_button1);
        button2Layout = (RelativeLayout) rootView.findViewById(R.id.rl_button2);
        deliverLine = rootView.findViewById(R.id.deliver_line);
        icon1 = (ImageView) rootView.findViewById(R.id.iv_01);
        icon2 = (ImageView) rootView.findViewById(R.id.iv_02);
        text1 = (TextView) rootView.findViewById(R.id.text_01);
        text2 = (TextView) rootView.findViewById(R.id.text_02);
    }

    /**
     * Both halves change together. Enabled restores full opacity and the button_bg drawable, while
     * disabled drops to 60% opacity over the text_white color. Clickability follows the same flag
     * afterwards, and the line, icons and labels are left as they were.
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
