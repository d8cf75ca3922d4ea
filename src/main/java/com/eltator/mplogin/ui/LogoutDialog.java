/*
 * Presents two buttons, tv_logout and tv_relogin, both handled by onClick, which opens the main
 * tab activity with clear-top and choice-specific extras, then finishes this screen with a fade.
 * Back presses and swipe-back are disabled, so the buttons are the way out. onCreate, onRestart,
 * onStart and onResume wrap their super calls in start and end trace calls.
 */
package com.eltator.mplogin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.eltator.ivwen.app.AbstractBaseActivity;
import com.eltator.mplogin.R;

public class LogoutDialog extends AbstractBaseActivity implements View.OnClickListener {

    @Override
    public void onBackPressed() {
        // Swallows the back key so the screen cannot be dismissed without making a choice.
        return;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.eltator.mplogin.ui.LogoutDialog", "onCreate", true);
        super.onCreate(savedInstanceState);

        findViewById(R.id.tv_logout).setOnClickListener(this);
        findViewById(R.id.tv_relogin).setOnClickListener(this);
        ActivityAgent.onTrace("com.eltator.mplogin.ui.LogoutDialog", "onCreate", false);
    }

    @Override
    public void onClick(View view) {
        try {
            // The class is looked up by name at run time; if it is absent, the caught exception
            // skips startActivity and finish, so the screen stays open.
            Intent intent = new Intent(this, Class.forName("com.eltator.ivwen.home.MainTabActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            int id = view.getId();
            // Logout sends isShowLoginPage false with a tab and a column route; relogin sends only
            // isShowLoginPage true; any other clicked id starts the activity with no extras.
            if (id == R.id.tv_logout) {
                intent.putExtra("isShowLoginPage", false);
                intent.putExtra("tab", "0");
                intent.putExtra("dis_column_router", "meipian://recommend/articles");
            } else if (id == R.id.tv_relogin) {
                intent.putExtra("isShowLoginPage", true);
            }

            startActivity(intent);
            finish();
            // Runs right after finish to replace the default transition: 0 gives no enter
            // animation, and this screen fades out.
            overridePendingTransition(0, android.R.anim.fade_out);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getContentViewID2() {
        return R.layout.activity_logout_dialog;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.eltator.mplogin.ui.LogoutDialog", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.eltator.mplogin.ui.LogoutDialog", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.eltator.mplogin.ui.LogoutDialog", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.eltator.mplogin.ui.LogoutDialog", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.eltator.mplogin.ui.LogoutDialog", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.eltator.mplogin.ui.LogoutDialog", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.eltator.mplogin.ui.LogoutDialog", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

}
