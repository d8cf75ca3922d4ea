/*
 * Shared activity base that, in onCreate, fetches the API session, sets the layout returned by
 * getContentViewID2, looks up the common action-bar views and installs a default back button. The
 * lookups must follow setContentView, and the back button must follow the lookups, since both read
 * views from the inflated layout. It also tracks resume and window-focus state and dismisses the
 * progress HUD when the activity finishes or is destroyed.
 */
package com.eltator.ivwen.mpcommon;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.ivwen.app.AbstractBaseActivity;
import com.eltator.ivwen.old.R;
import com.eltator.ivwen.service.ServiceLocator;
import com.eltator.mpui.kprogresshud.KProgressHUD;
import com.umeng.apm.monitor.TypeMarker;
import com.umeng.apm.monitor.ayd;
import com.umeng.apm.monitor.LoadingHudHelper;

/**
 * Subclasses supply the layout through getContentViewID2 and may override getSelectedItems to
 * replace the default back button.
 */
@TypeMarker
public abstract class BaseActivity extends AbstractBaseActivity {
    /**
     * True between onResume and onPause.
     */
    protected boolean resumed = false;
    protected Context context;
    protected ayd session;
    private KProgressHUD progressHud;
    private LayoutInflater layoutInflater;

    /**
     * Action-bar views filled by getSelectionCollection; an id missing from the layout leaves its
     * field null, and helpers such as setActionBarTitle or setBackAction then throw.
     */
    ImageView backIcon;
    protected TextView backText;
    RelativeLayout backButton;
    TextView leftText;
    RelativeLayout leftTextButton;
    protected TextView titleText;
    public TextView rightText;
    protected RelativeLayout rightTextButton;
    ImageView rightIcon;
    ImageView rightIcon2;
    RelativeLayout rightIconButton2;
    RelativeLayout rightIconButton;
    protected ImageView tabLine;
    protected RelativeLayout actionBarRoot;
    RelativeLayout leftIconButton;
    ImageView leftIcon;

    public TextView rightActionText;
    RelativeLayout rightActionContainer;

    protected void getSelectionCollection() {
        backIcon = findViewById(R.id.iv_actionbar_back_icon);
        backText = findViewById(R.id.tv_actionbar_back_text);
        backButton = findViewById(R.id.button_back_iv_text);
        leftText = findViewById(R.id.tv_actionbar_left_text);
        leftTextButton = findViewById(R.id.button_left_text);
        titleText = findViewById(R.id.text_title);
        rightText = findViewById(R.id.tv_actionbar_right_text);
        rightTextButton = findViewById(R.id.button_right_text);
        rightIcon = findViewById(R.id.iv_actionbar_right);
        rightIcon2 = findViewById(R.id.iv_actionbar_right2);
        rightIconButton2 = findViewById(R.id.button_right_iv2);
        rightIconButton = findViewById(R.id.button_right_iv);
        tabLine = findViewById(R.id.mine_tab_line);
        actionBarRoot = findViewById(R.id.actionbar_root);
        leftIconButton = findViewById(R.id.button_left_iv);
        leftIcon = findViewById(R.id.iv_actionbar_left);
        rightActionText = findViewById(R.id.right_tv_action);
        rightActionContainer = findViewById(R.id.right_action_relativelayout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = ServiceLocator.getInstance().getApi();
        setContentView(getContentViewID2());
        layoutInflater = LayoutInflater.from(this);
        this.context = this;
        // Must run after setContentView, or every lookup returns null.
        getSelectionCollection();
        getSelectedItems();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.resumed = false;
    }

    /**
     * Returns the inflater created in onCreate; it is null if called earlier.
     */
    protected LayoutInflater resetConfiguration() {
        return layoutInflater;
    }

    protected void getSelectedItems() {
        setBackAction(R.drawable.action_back_new,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hides the soft keyboard before onBackPressed runs.
                        hideKeyboard(v);
                        onBackPressed();
                    }
                });

    }

    protected void setActionBarTitle(String title) {
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(title);
    }

    protected void setBackAction(int resId,
                                 View.OnClickListener onClickListener) {
        backButton.setVisibility(View.VISIBLE);
        // INVISIBLE hides the left text button but keeps its space in the bar.
        leftTextButton.setVisibility(View.INVISIBLE);
        backIcon.setImageResource(resId);
        backButton.setOnClickListener(onClickListener);
        backButton.setEnabled(true);
    }

    /**
     * Hides and disables the right text and right icon buttons; INVISIBLE keeps their space, and
     * disabling also blocks clicks.
     */
    protected void onPauseTrace() {
        rightTextButton.setVisibility(View.INVISIBLE);
        rightIconButton.setVisibility(View.INVISIBLE);
        rightTextButton.setEnabled(false);
        rightIconButton.setEnabled(false);
    }

    public void releaseProgressHud() {
        LoadingHudHelper.a(progressHud);
    }

    @Override
    protected void onDestroy() {
        // A showing HUD is dismissed and cleared before super.onDestroy, so releaseProgressHud
        // below receives null in that case.
        if(progressHud != null && progressHud.isShowing()) {
            progressHud.dismiss();
            progressHud = null;
        }
        super.onDestroy();
        releaseProgressHud();
    }

    protected void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) BaseActivity.this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides only when the input method reports an active view.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    public void finish() {
        // Dismisses whenever the HUD exists, showing or not, and leaves the field set.
        if (progressHud != null) {
            progressHud.dismiss();
        }
        super.finish();
    }

    /**
     * Mirrors the latest window focus state; starts false.
     */
    public boolean windowFocused3 = false;

    @Override
    public void onWindowFocusChanged(boolean isFocused) {
        super.onWindowFocusChanged(isFocused);
        this.windowFocused3 = isFocused;
    }

    /**
     * Swipe-back is on for every subclass unless overridden.
     */
    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }
}
