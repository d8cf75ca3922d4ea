/*
 * Wraps each subclass layout in a swipe-to-close container and times how long the page is visible.
 * onCreate installs a custom view inflater factory and applies the slide defaults. setContentView
 * then either nests the requested layout inside the wrapper's ViewStub or sets it directly,
 * depending on slideEnabled at that moment. setSlideMode and setSlideEnabled store their value and
 * forward it to the wrapper if one already exists. Back presses go through exitActivity, and
 * onResume/onPause start and report the page timer.
 */
package com.eltator.ivwen.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.eltator.mpui.mpwidgets.MPInflaterFactory;
import com.eltator.mpui.swipback.SlideFinishRelativeLayout;
import com.umeng.apm.monitor.DurationTimer;

public abstract class BaseSlideFinishActivity extends AppCompatActivity
        implements SlideFinishRelativeLayout.OnSlideFinishChangeListener,
        SlideFinishRelativeLayout.OnSlideToFinishListener {

    /**
     * 子类应该使用的缩略名
     */
    protected String className = getClass().getSimpleName();

    /**
     * 计时器
     */
    protected DurationTimer pageTracker = new DurationTimer(className);

    /**
     * 页面参数
     */
    private JSONObject pageParams = new JSONObject();
    /**
     * 可滑动Layout
     */
    private SlideFinishRelativeLayout slideFinishLayout;
    /**
     * 是否可以滑动
     */
    private boolean slideEnabled;
    /**
     * 可滑动模式
     */
    private SlideFinishRelativeLayout.SlideMode slideMode;

    private ViewGroup slideView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Installed before super.onCreate so the factory is in place before any view of this
        // activity is inflated.
        MPInflaterFactory.Companion.installCustomViewFactory(this);
        super.onCreate(savedInstanceState);
        // Defaults are applied on every create. A subclass that wants other slide settings must
        // call setSlideEnabled/setSlideMode after super.onCreate and before setContentView,
        // because setContentView reads these fields once.
        this.initSlideDefaults();
    }

    /**
     * 设置滑动参数默认值
     */
    private void initSlideDefaults() {
        this.slideEnabled = true;
        this.slideMode = SlideFinishRelativeLayout.SlideMode.ALL;
    }

    @Override
    public void setContentView(int layoutID) {
        // Only the value at this moment decides whether the wrapper is built. Disabling later just
        // switches the gesture off through setSlideEnable, and the wrapper stays in place.
        if (slideEnabled) {
            View layout = LayoutInflater.from(this).inflate(R.layout.activity_base, null);
            slideFinishLayout = (SlideFinishRelativeLayout) layout.findViewById(R.id.layout_root);
            slideFinishLayout.setOnSlideToFinishListener(this);
            slideFinishLayout.setSlideMode(slideMode);
            slideFinishLayout.setSlideEnable(slideEnabled);
            slideFinishLayout.setOnSlideFinishChangeListener(this);
            // Posted so it runs after layout, when getWidth/getHeight hold real sizes. The pivot
            // is the bottom centre, e.g. a 1080x1920 slide view gets pivot (540, 1920). A width of
            // 1081 gives 540 by integer division.
            slideFinishLayout.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        slideView = slideFinishLayout.getSlideView();
                        slideView.setPivotX(slideView.getWidth() / 2);
                        slideView.setPivotY(slideView.getHeight());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The subclass layout replaces this ViewStub inside the wrapper. The whole wrapper,
            // not the subclass layout, becomes the activity's content view.
            ViewStub viewStub = (ViewStub) layout.findViewById(R.id.layout_content);
            viewStub.setLayoutResource(layoutID);
            viewStub.inflate();
            super.setContentView(layout);
        } else {
            super.setContentView(layoutID);
        }
    }

    /**
     * 设置可以滑动的模式
     */
    protected void setSlideMode(SlideFinishRelativeLayout.SlideMode slideMode) {
        // A null mode is ignored and the previous mode stays.
        if (slideMode == null) return;
        this.slideMode = slideMode;
        if (this.slideFinishLayout != null) {
            this.slideFinishLayout.setSlideMode(slideMode);
        }
    }

    /**
     * 设置可以滑动
     */
    protected void setSlideEnabled(boolean enabled) {
        // Before setContentView this only changes the stored flag. After it, the flag also reaches
        // the existing wrapper.
        this.slideEnabled = enabled;
        if (this.slideFinishLayout != null) {
            this.slideFinishLayout.setSlideEnable(enabled);
        }
    }

    /**
     * 设置滑动改变监听
     */
    public void setOnSlideFinishChangeListener(SlideFinishRelativeLayout.OnSlideFinishChangeListener listener) {
        // slideFinishLayout is only assigned by setContentView when sliding was enabled. This
        // replaces the activity itself, which setContentView registered as the change listener.
        slideFinishLayout.setOnSlideFinishChangeListener(listener);
    }

    /**
     * Empty by default; subclasses override it to react to the drag position.
     */
    @Override
    public void onSlideChange(View scrollView, float position) {
    }

    @Override
    public void onSlideToFinish() {
        super.onBackPressed();
        exitActivity(true);
    }

    @Override
    public void onBackPressed() {
        exitActivity(true);
    }

    /**
     * With true, the default back handling runs, then the wrapper's finishing slide if a wrapper
     * exists and sliding is on. With false, the shared-element helper finishes the activity after
     * a 100 ms delay.
     */
    public void exitActivity(boolean bNormalExit) {
        if (bNormalExit) {
            super.onBackPressed();
            if (slideFinishLayout != null && slideEnabled) {
                slideFinishLayout.finishSlide();
            }
        } else {
            com.eltator.mpui.sharedElementTransition.SharedElementTransitionHelper.finishWithDelay(this, 100L);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume restarts the timer, so every visible stretch is measured separately.
        this.pageTracker.markStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the elapsed time with pageParams, which starts as an empty JSON object.
        this.pageTracker.report(this.pageParams);
    }

}
