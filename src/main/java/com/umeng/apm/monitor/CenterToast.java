/*
 * Shows a toast centered on screen with optional text and an optional image, built from a custom
 * layout. showCenter works only through the static toast field: it reuses one Toast across calls
 * and inflates a fresh view into it each time. getInstance separately keeps a lazily created
 * CenterToast in instance.
 */
package com.umeng.apm.monitor;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltator.mpui.R;

public class CenterToast extends Toast {
    public static CenterToast instance;
    public static Toast toast;

    /**
     * Synchronized so that concurrent first calls create just one instance; later calls return
     * that instance whatever context they pass.
     */
    public static synchronized CenterToast getInstance(Context context) {
        if (instance == null) {
            instance = new CenterToast(context);
        }
        return instance;
    }

    public CenterToast(Context context) {
        super(context);
    }

    public static void showCenter(Context context, CharSequence tip, int imgRes, int duration) {
        // Nothing is shown when there is neither text nor an image.
        if (TextUtils.isEmpty(tip) && imgRes == 0) {
            return;
        }
        // One Toast is shared by all calls and built from the application context.
        if(toast == null) {
            toast = new Toast(context.getApplicationContext());
        }
        LayoutInflater inflate = (LayoutInflater)context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View showView = inflate.inflate(R.layout.center_toast, null);
        TextView textView = (TextView)showView.findViewById(R.id.txt_tip);
        textView.setText(tip);
        ImageView imageView = (ImageView)showView.findViewById(R.id.iv_res_id);
        // An image id of 0 removes the image from the layout with GONE, so only the text takes
        // space.
        if(imgRes == 0) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setImageResource(imgRes);
            imageView.setVisibility(View.VISIBLE);
        }
        toast.setView(showView);//设置修改完成的toast
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.show();
    }
}
