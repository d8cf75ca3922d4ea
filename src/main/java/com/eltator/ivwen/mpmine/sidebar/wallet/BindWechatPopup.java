/*
 * Shows a popup anchored at the bottom that displays the wallet message and offers to bind WeChat
 * or cancel. show dims the host activity window to 0.6 alpha before displaying it. The popup
 * registers itself as its own dismiss listener, so every dismissal, including one from an outside
 * touch, restores the alpha to 1.0. The bind action is handed to a BindWechatListener set through
 * setListener.
 */
package com.eltator.ivwen.mpmine.sidebar.wallet;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltator.ivwen.mpmine.R;

public class BindWechatPopup extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {

    private Activity activity;
    private final TextView walletInfoText;
    private BindWechatListener listener;

    public BindWechatPopup(Activity activity) {
        // The layout is inflated with no parent; the popup spans the full width and its height
        // follows the content.
        super(LayoutInflater.from(activity).inflate(R.layout.mine_popup_bind_wechat, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.activity = activity;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Being focusable and outside-touchable lets the back key and taps outside the content
        // close the popup.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.popup_window_anim_tran);
        update();

        this.getContentView().findViewById(R.id.button_cancel).setOnClickListener(this);
        this.getContentView().findViewById(R.id.button_bind_wechat).setOnClickListener(this);

        walletInfoText = (TextView) this.getContentView().findViewById(R.id.my_wallet_info1);
        // The message is read once at construction, so later changes to walletMsg do not
        // reach an existing popup.
        walletInfoText.setText(Html.fromHtml(MyRewardActivity.walletMsg));
        setOnDismissListener(this);
    }

    public static BindWechatPopup create(Activity activity) {
        return new BindWechatPopup(activity);
    }

    public void show(View parent) {
        // Nothing happens if the popup is already up or the activity is finishing, so the window
        // is never dimmed without a popup whose dismissal would undo it.
        if (!isShowing()) {
            if (!activity.isFinishing()) {
                setBackgroundAlpha(0.6f);
                showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            }
        }
    }


    public BindWechatPopup setListener(BindWechatListener listener) {
        this.listener = listener;
        // Returns this popup so calls can be chained.
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_cancel) {
            dismiss();
        }else if (id == R.id.button_bind_wechat) {
            // Without a listener the bind button does nothing and the popup stays open.
            if (listener != null) {
                listener.onBindWechat();
                dismiss();
            }
        }
    }

    @Override
    public void onDismiss() {
        setBackgroundAlpha(1.0f);
    }

    protected void setBackgroundAlpha(float alpha){
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }


    public interface BindWechatListener {
        void onBindWechat();
    }
}
