/*
 * Base activity with a shared custom action bar and a loading HUD. onCreate fetches the presenter,
 * sets the subclass layout, binds the action bar views, installs the default back button and then
 * calls onInit, so the layout from getContentViewID2 must contain the action bar views. The HUD is
 * created on the first showLoading, reused afterwards, and dismissed on finish and on destroy.
 * resumed and hasWindowFocus track lifecycle and focus for subclasses.
 */
package com.eltator.ivwen.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.ivwen.service.ServiceLocator;
import com.eltator.mpfoundation.R;
import com.eltator.mpui.kprogresshud.KProgressHUD;
import com.umeng.apm.monitor.ayd;
import com.umeng.apm.monitor.LoadingHudHelper;

public abstract class ExtBaseActivity extends AbstractBaseActivity {
    protected TextView titleView;
    protected TextView backText;
    public TextView rightText;
    protected RelativeLayout rightTextLayout;
    RelativeLayout rightActionLayout;
    protected ImageView tabLine;
    RelativeLayout backButtonLayout;
    TextView leftText;
    RelativeLayout leftTextLayout;
    ImageView backIcon;
    ImageView rightIcon;
    ImageView rightIcon2;
    RelativeLayout leftIconLayout;
    RelativeLayout rightIcon2Layout;
    RelativeLayout rightIconLayout;
    protected RelativeLayout actionBarRoot;
    protected Context activityContext;
    ImageView leftIcon;
    public TextView rightActionText;
    private LayoutInflater inflater;
    protected ayd presenter;
    private KProgressHUD progressHud;
    protected boolean resumed = false;
    public boolean hasWindowFocus = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = ServiceLocator.getInstance().getApi();
        // The layout must be set before getSelectedItems, which looks the action bar views up in
        // it; a missing id leaves its field null.
        setContentView(getContentViewID2());

        inflater = LayoutInflater.from(this);
        activityContext = this;
        getSelectedItems();
        initActionBar();
        onInit();
    }

    /** Runs once the layout and the action bar are in place: screens look up their views here. */
    protected void onInit() {
    }

    /**
     * Binds every action bar field by id; the later setters assume the ids they touch exist in the
     * layout.
     */
    private void getSelectedItems() {
        backIcon = (ImageView) findViewById(R.id.iv_actionbar_back_icon);
        backText = (TextView) findViewById(R.id.tv_actionbar_back_text);
        backButtonLayout = (RelativeLayout) findViewById(R.id.button_back_iv_text);
        leftText = (TextView) findViewById(R.id.tv_actionbar_left_text);
        leftTextLayout = (RelativeLayout) findViewById(R.id.button_left_text);
        titleView = (TextView) findViewById(R.id.text_title);
        rightText = (TextView) findViewById(R.id.tv_actionbar_right_text);
        rightTextLayout = (RelativeLayout) findViewById(R.id.button_right_text);
        rightIcon = (ImageView) findViewById(R.id.iv_actionbar_right);
        rightIcon2 = (ImageView) findViewById(R.id.iv_actionbar_right2);
        rightIcon2Layout = (RelativeLayout) findViewById(R.id.button_right_iv2);
        rightIconLayout = (RelativeLayout) findViewById(R.id.button_right_iv);
        tabLine = (ImageView) findViewById(R.id.mine_tab_line);
        actionBarRoot = (RelativeLayout) findViewById(R.id.actionbar_root);
        leftIconLayout = (RelativeLayout) findViewById(R.id.button_left_iv);
        leftIcon = (ImageView) findViewById(R.id.iv_actionbar_left);
        rightActionText = (TextView) findViewById(R.id.right_tv_action);
        rightActionLayout = (RelativeLayout) findViewById(R.id.right_action_relativelayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.resumed = false;
    }

    protected void initActionBar() {
        // The default back action hides the keyboard for the clicked view before going back.
        setBackButton(R.drawable.action_back_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                ExtBaseActivity.this.onBackPressed();
            }
        });
    }

    protected void setTitle(String title) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    protected void setTitleRes(int res) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(res);
    }

    protected void setBackButton(int iv_res, View.OnClickListener listener) {
        backButtonLayout.setVisibility(View.VISIBLE);
        // Showing the back button hides the left text with INVISIBLE, which keeps its space in the
        // layout.
        leftTextLayout.setVisibility(View.INVISIBLE);
        backIcon.setImageResource(iv_res);
        backButtonLayout.setOnClickListener(listener);
        backButtonLayout.setEnabled(true);
    }

    protected void setRightButton(String text, View.OnClickListener listener) {
        rightTextLayout.setVisibility(View.VISIBLE);
        // Likewise the right text replaces the right icon, which stays invisible but keeps its
        // space.
        rightIconLayout.setVisibility(View.INVISIBLE);
        rightText.setText(text);
        rightTextLayout.setOnClickListener(listener);
        rightTextLayout.setEnabled(true);
    }

    public void showLoadingMessage(String msg) {
        showLoading(msg, true);
    }

    public void showLoading(String loadingInfo, boolean canCancel) {
        // A finishing activity gets no HUD.
        if (this.isFinishing()) {
            return;
        }
        // The first call stores the HUD from LoadingHudHelper and sets only its cancel flag; later
        // calls dismiss a visible HUD, relabel it and show it again, e.g. showLoading("Saving",
        // false) then showLoadingMessage("Done") leaves one cancellable HUD labelled "Done".
        if (progressHud == null) {
            progressHud = LoadingHudHelper.b(this, loadingInfo);
            progressHud.setCancellable(canCancel);
        } else {
            if (progressHud.isShowing())
                progressHud.dismiss();
            progressHud.setLabel(loadingInfo);
            progressHud.setCancellable(canCancel);
            progressHud.show();
        }
    }

    public void getSelectionCollection() {
        LoadingHudHelper.a(progressHud);
    }

    protected void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only while the input method is active, using the window token of
        // the given view.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        // The HUD is dismissed and dropped only if it is still showing; a hidden one is kept.
        if (progressHud != null && progressHud.isShowing()) {
            progressHud.dismiss();
            progressHud = null;
        }
        super.onDestroy();
        getSelectionCollection();
    }

    @Override
    public void finish() {
        // Dismissing first keeps a shown HUD from staying attached to the closing window.
        if (progressHud != null) progressHud.dismiss();
        super.finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Kept for subclasses that need to know whether the window has focus.
        this.hasWindowFocus = hasFocus;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        // Every screen on this base allows swipe-back unless it overrides this.
        return true;
    }
}
