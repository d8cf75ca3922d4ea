/*
 * Shows a fixed-size centered card after a share, praise or comment action, with an icon and
 * status line picked by the type string and a scrollable title from a PromoBean. Callers chain
 * setType and setPromo, then call showPromo; with no promo nothing is shown. A time stored in
 * UserPrefs gates display: the card appears only when DateDisplayUtils.isBeforeToday accepts the
 * stored time, and each display stores the current time. While it is shown the activity window is
 * dimmed to 60 percent, and the dismiss listener restores it; tapping the confirm text navigates
 * through ARouter with the promo's confirm URL.
 */
package com.umeng.apm.monitor;

import android.app.Activity;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.mpcommon.bean.other.PromoBean;
import com.eltator.ivwen.mptools.DateDisplayUtils;
import com.eltator.ivwen.mptools.DensityUtils;
import com.eltator.mpfoundation.R;

/**
 * 分享、点赞或评论完成后的推广浮层
 */
public class PromoPopup extends PopupWindow implements View.OnClickListener {

    private final Activity activity;
    private final TextView confirmText;
    private final ImageView typeImage;
    private final ImageView cancelImage;
    private final TextView stateText;
    private final TextView contentText;
    private final RelativeLayout rootLayout;
    private PromoBean promo;
    /**
     * The empty default matches none of the three type strings, so showPromo then leaves the icon
     * and state text as inflated.
     */
    private String type = "";

    public PromoPopup(Activity activity) {
        // 320 by 500 dp converted to pixels with the application context, so the size does not
        // depend on the anchor.
        super(LayoutInflater.from(activity).inflate(R.layout.popup_promo, null),
                DensityUtils.dpToPx(320.0F, MPApplication.Companion.getContext()),
                DensityUtils.dpToPx(500.0F, MPApplication.Companion.getContext()));
        this.activity = activity;
        setBackgroundDrawable(null);
        update();
        setTouchable(true);
        // Focusable together with outside-touchable lets a tap outside the card or the back key
        // close the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.popup_window_anim_alpha_scale);
        cancelImage = getContentView().findViewById(R.id.iv_cancel);
        confirmText = getContentView().findViewById(R.id.tv_check);
        typeImage = getContentView().findViewById(R.id.iv_type);
        stateText = getContentView().findViewById(R.id.tv_state);
        contentText = getContentView().findViewById(R.id.tv_content);
        rootLayout = getContentView().findViewById(R.id.rl_root);
        cancelImage.setOnClickListener(this);
        confirmText.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        // Runs on every dismissal, undoing the 0.6 dim from showPromo.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    public PromoPopup setType(String type) {
        this.type = type;
        return this;
    }

    /**
     * An empty confirm text keeps the layout's own label; a null promo is stored anyway and later
     * makes showPromo return early.
     */
    public PromoPopup setPromo(PromoBean promo) {
        this.promo = promo;
        if (promo != null) {
            String confirm_text = promo.getConfirm_text();
            if (!TextUtils.isEmpty(confirm_text)) {
                confirmText.setText(confirm_text);
            }
        }

        return this;
    }

    public void showPromo(View parent) {
        if (promo == null) {
            return;
        }

        // The string "promise" selects the praise icon; a type matching none of the three branches
        // keeps the previous icon and text.
        if ("share".equals(type)) {
            typeImage.setImageResource(R.drawable.promo_share);
            stateText.setText("分享完成");
        } else if ("promise".equals(type)) {
            typeImage.setImageResource(R.drawable.promo_praise);
            stateText.setText("点赞成功");
        } else if ("comment".equals(type)) {
            typeImage.setImageResource(R.drawable.promo_comment);
            stateText.setText("评论成功");
        }

        // Lets a long title scroll inside the fixed-height card instead of being cut off.
        contentText.setMovementMethod(new ScrollingMovementMethod());
        contentText.setText(promo.getTitle());
        // Skipped when there is no anchor, the card is already visible or the activity is
        // finishing; the views set above are still updated.
        if (parent != null && !isShowing() && !activity.isFinishing()) {
            // The fixed default is used when no time has been stored yet; when the check fails the
            // method returns without dimming or saving.
            if (!DateDisplayUtils.isBeforeToday(UserPrefs.getInstance().getLong(UserPrefs.PrefKeys
                    .LAST_PROMO_TIME, 1483200000000L))) {
                return;
            }
            setWindowAlpha(0.6f);
            showAtLocation(parent, Gravity.CENTER, 0, 0);
            // Saved only after a successful show, so the next showPromo compares against this
            // display time.
            UserPrefs.getInstance().saveLong(UserPrefs.PrefKeys
                    .LAST_PROMO_TIME, System.currentTimeMillis());
        }
    }

    /**
     * Writes the alpha into the activity window's attributes, dimming all of the activity's
     * content behind the card.
     */
    protected void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = this.activity.getWindow().getAttributes();
        params.alpha = alpha;
        this.activity.getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        // The confirm text navigates and then dismisses; the root layout and cancel image only
        // dismiss, and any other id does nothing.
        int id = v.getId();
        if (id == R.id.tv_check) {
            // The extras are read by the handler of the /browser/inner route, so their key names
            // must match that side exactly.
            ARouter.getInstance().build("/browser/inner")
                    .withString("url", promo.getConfirm_url())
                    .withBoolean("show_contorl", true)
                    .withBoolean("clickable", true)
                    .withBoolean("can_goback", true)
                    .navigation();
            dismiss();
        } else if (id == R.id.rl_root || id == R.id.iv_cancel) {
            dismiss();
        }

    }
}
