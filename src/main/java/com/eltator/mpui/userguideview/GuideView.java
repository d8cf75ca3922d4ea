/*
 * A full-screen guide overlay that an activity places over its content frame to point out one
 * view. A highlight method must run first. It clears earlier children, adds a fresh UserGuideView,
 * and records the target's on-screen bounds and the status-bar height in fields. The add* methods
 * then position text or caller views as RelativeLayout children, using those stored bounds. show
 * or showAnimated attaches the overlay to android.R.id.content and, if auto-dismiss is on, starts
 * a 6000 ms timer that hides it. The listener and touch setters call through userGuideView, so
 * they also need a prior highlight or addCenteredView.
 */
package com.eltator.mpui.userguideview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.ivwen.mptools.DensityUtils;
import com.eltator.mpui.R;
import com.eltator.mpui.mpwidgets.MPBoldTextView;
import com.eltator.mpui.utils.ScreenUtils;

public class GuideView extends RelativeLayout {
    private UserGuideView userGuideView;
    private Activity activity;
    /**
     * Assigned only when a highlight method gets a non-null target. Each add* method that
     * positions relative to the target returns early while this is null.
     */
    private View highlightView;
    /**
     * Target bounds in window coordinates. highlight and highlightWithStyle shift them up by the
     * status-bar height; highlightWithOffset stores them unshifted.
     */
    private int highlightLeft;
    private int highlightTop;
    private int highlightRight;
    private int highlightBottom;
    private int statusBarHeight;
    /**
     * Called only by the auto-dismiss timer. A dismiss started from the UserGuideView goes through
     * the wrapper registered in setAutoDismissListener instead.
     */
    private GuideDismissListener dismissListener;
    /**
     * Read only inside show and showAnimated, so it must be set before either is called to take
     * effect.
     */
    private boolean autoDismiss = false;

    public GuideView setSensitiveDismissListener(UserGuideView.SensitiveDismissListener listener){
        // Replaces any listener earlier set on the current UserGuideView. Both callbacks forward
        // to the caller first and then hide the overlay with GONE.
        userGuideView.setOnSensitiveDismissListener(new UserGuideView.SensitiveDismissListener() {
            @Override
            public void onGuideDismiss(UserGuideView view) {
                listener.onGuideDismiss(view);
                setVisibility(GONE);
            }

            @Override
            public void onSensitiveDismiss(View view) {
                listener.onSensitiveDismiss(view);
                setVisibility(GONE);
            }
        });
        return this;
    }

    public GuideView(Activity activity) {
        super(activity);
        init(activity);
    }

    private void init(Activity activity) {
        this.activity = activity;
        setGravity(CENTER_HORIZONTAL);
    }

    public void show() {
        // Adds the overlay at full size over the activity's content frame. Call it once per
        // instance: ViewGroup.addView throws if this view already has a parent.
        ViewGroup contents = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        contents.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if(autoDismiss){
            // The Handler binds to the calling thread's looper. After 6000 ms it hides the overlay
            // only if it is still VISIBLE, so an earlier dismissal suppresses the callback. It
            // uses INVISIBLE, which keeps the overlay attached.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(getVisibility()==View.VISIBLE){
                        setVisibility(View.INVISIBLE);
                        if(dismissListener!=null){
                            dismissListener.onDismiss(userGuideView);
                        }
                    }
                }
            }, 6000);
        }
    }

    public void showAnimated() {
        // Alpha is set to zero before attaching so the first drawn frame is transparent; the
        // overlay then fades to opaque over 200 ms.
        setAlpha(0f);
        ViewGroup contents = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        contents.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        animate().alpha(1.0f).setDuration(200).start();

        if(autoDismiss){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(getVisibility()==View.VISIBLE){
                        setVisibility(View.INVISIBLE);
                        if(dismissListener!=null){
                            dismissListener.onDismiss(userGuideView);
                        }
                    }
                }
            }, 6000);
        }
    }

    public GuideView highlight(View targetView) {

        // Clears the previous UserGuideView and any added text or views, so each highlight call
        // starts from an empty overlay.
        removeAllViews();

        userGuideView = new UserGuideView(activity);
        statusBarHeight = ScreenUtils.getStatusBarHeight(activity);
        userGuideView.setStatusBarHeight(statusBarHeight);
        userGuideView.setBorderWidth(1);
        addView(userGuideView);
        userGuideView.setHighLightView(targetView);
        // A null target still leaves a bare UserGuideView in place. It returns without installing
        // a dismiss listener or changing visibility, and the highlight fields keep their previous
        // values.
        if(targetView==null){
            return this;
        }
        highlightView = targetView;
        Rect targetRect = new Rect();

        // Global visible bounds are window coordinates, so they are moved up by the status bar.
        // Example: a target whose top is 300 px with a 75 px status bar stores highlightTop = 225.
        targetView.getGlobalVisibleRect(targetRect);
        targetRect.offset(0, -this.statusBarHeight);
        highlightLeft = targetRect.left;
        highlightTop = targetRect.top;
        highlightRight = targetRect.right;
        highlightBottom = targetRect.bottom;

        // This default listener only hides the overlay. setDismissListener or
        // setAutoDismissListener called afterwards replaces it.
        userGuideView.setOnDismissListener(new UserGuideView.UserGuideDismissListener() {
            @Override
            public void onUserGuideDismiss(UserGuideView view) {
                setVisibility(View.INVISIBLE);
            }
        });
        setVisibility(View.VISIBLE);
        return this;
    }

    public GuideView highlightWithStyle(View targetView, int highlightStyle) {

        removeAllViews();

        userGuideView = new UserGuideView(activity);
        statusBarHeight = ScreenUtils.getStatusBarHeight(activity);
        // Same steps as highlight, except the style is handed to the UserGuideView before the
        // status-bar height.
        userGuideView.setHightLightStype(highlightStyle);
        userGuideView.setStatusBarHeight(statusBarHeight);
        userGuideView.setBorderWidth(1);
        addView(userGuideView);
        userGuideView.setHighLightView(targetView);
        if(targetView==null){
            return this;
        }
        highlightView = targetView;
        Rect targetRect = new Rect();

        targetView.getGlobalVisibleRect(targetRect);
        targetRect.offset(0, -this.statusBarHeight);
        highlightLeft = targetRect.left;
        highlightTop = targetRect.top;
        highlightRight = targetRect.right;
        highlightBottom = targetRect.bottom;

        userGuideView.setOnDismissListener(new UserGuideView.UserGuideDismissListener() {
            @Override
            public void onUserGuideDismiss(UserGuideView view) {
                setVisibility(View.INVISIBLE);
            }
        });
        setVisibility(View.VISIBLE);
        return this;
    }

    public GuideView highlightWithOffset(View targetView, int highlightStyle) {

        removeAllViews();

        userGuideView = new UserGuideView(activity);
        statusBarHeight = ScreenUtils.getStatusBarHeight(activity);
        userGuideView.setHightLightStype(highlightStyle);
        userGuideView.setStatusBarHeight(statusBarHeight);
        userGuideView.setBorderWidth(1);
        addView(userGuideView);
        userGuideView.setHighLightView(targetView);
        if(targetView==null){
            return this;
        }
        highlightView = targetView;
        Rect targetRect = new Rect();
        // Unlike the other two highlight methods, the bounds here are not shifted by the status
        // bar. The UserGuideView also gets a 5 dp offset margin, converted to pixels.
        highlightView.getGlobalVisibleRect(targetRect);
        highlightLeft = targetRect.left;
        highlightTop = targetRect.top;
        highlightRight = targetRect.right;
        highlightBottom = targetRect.bottom;

        userGuideView.setOnDismissListener(new UserGuideView.UserGuideDismissListener() {
            @Override
            public void onUserGuideDismiss(UserGuideView view) {
                setVisibility(View.INVISIBLE);
            }
        });

        userGuideView.setOffestMargin(ScreenUtils.dpToPx(activity,5f));

        setVisibility(View.VISIBLE);
        return this;
    }

    public GuideView setTouchOutsideDismiss(boolean touchOutsideDismiss) {
        // Needs a prior highlight call, since it forwards to the UserGuideView that call created.
        userGuideView.setTouchOutsideDismiss(touchOutsideDismiss);
        return this;
    }

    public interface GuideDismissListener{
        void onDismiss(UserGuideView view);
    }


    /**
     * Shows [view] (e.g. an animation) centred on the overlay, topMargin px from its top, in place
     * of a highlighted target.
     */
    public GuideView setCustomGuideView(View view, int topMargin) {
        // highlight(null) clears the overlay and adds a fresh UserGuideView without setting a
        // target. The caller's existing layout params are copied so its width and height carry
        // over, with wrap_content as the fallback. The view is then centred horizontally,
        // topMargin pixels below the overlay's top.
        highlight(null);
        ViewGroup.LayoutParams source = view.getLayoutParams();
        RelativeLayout.LayoutParams params = source == null
                ? new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                : new RelativeLayout.LayoutParams(source);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = topMargin;
        addView(view, params);
        return this;
    }

    public GuideView setDismissListener(final GuideDismissListener listener) {

        // Routes through setAutoDismissListener with false, so this also turns off any
        // auto-dismiss timer not yet started.
        setAutoDismissListener(false,listener);

        return this;
    }

    public GuideView setAutoDismissListener(boolean isAutoDismiss,final GuideDismissListener listener) {
        // Both values are read later: autoDismiss by show/showAnimated, and dismissListener by the
        // timer. The UserGuideView listener is replaced so that a user dismissal notifies the
        // caller and then hides the overlay with GONE.
        this.autoDismiss = isAutoDismiss;
        this.dismissListener = listener;
        userGuideView.setOnDismissListener(new UserGuideView.UserGuideDismissListener() {
            @Override
            public void onUserGuideDismiss(UserGuideView view) {
                listener.onDismiss(view);
                setVisibility(View.GONE);
            }
        });
        return this;
    }

    public GuideView addTopText(String text, int bottomMargin) {

        // Places centred text below the target: target top plus target height plus bottomMargin,
        // with the status bar added back on API 23 and above. Example: top 225, height 100, gap
        // 20, status bar 75 gives 420 on API 23+ and 345 below it.
        if (highlightView == null) {
            return this;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(activity);
        textView.setLayoutParams(params);
        textView.setTextColor(getResources().getColor(R.color.text_white));
        textView.setGravity(4);
        textView.setTextSize(18);

        textView.setText(text);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        if (Build.VERSION.SDK_INT < 23) {
            params.topMargin = highlightTop + highlightView.getHeight() + bottomMargin;
        } else {
            params.topMargin = highlightTop + highlightView.getHeight() + bottomMargin + statusBarHeight;
        }
        addView(textView);
        return this;
    }

    public GuideView addTopTextAt(String text, int bottomMargin, int leftMargin) {

        if (highlightView == null) {
            return this;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        MPBoldTextView textView = new MPBoldTextView(activity);
        textView.setLayoutParams(params);
        textView.setTextColor(getResources().getColor(R.color.text_white));
        textView.setGravity(4);
        textView.setTextSize(18);

        textView.setText(text);
        // Uses the same vertical formula as addTopText. Horizontally, the left margin is the
        // target's left edge plus leftMargin, and the text uses MPBoldTextView.
        params.addRule(RelativeLayout.ALIGN_LEFT);

        if (Build.VERSION.SDK_INT < 23) {
            params.topMargin = highlightTop + highlightView.getHeight() + bottomMargin;
        } else {
            params.topMargin = highlightTop + highlightView.getHeight() + bottomMargin + statusBarHeight;
        }
        params.leftMargin=highlightLeft+leftMargin;
        addView(textView);
        return this;
    }

    /**
     * Places centred text above the target by subtracting topMargin from the target's top.
     * Example: top 225, margin 60, status bar 75 gives 240 on API 23+.
     */
    public GuideView addBottomText(String text, int topMargin) {

        if (highlightView == null) {
            return this;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(activity);
        textView.setLayoutParams(params);
        textView.setTextColor(getResources().getColor(R.color.text_white));
        textView.setGravity(4);
        textView.setTextSize(18);

        textView.setText(text);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        if (Build.VERSION.SDK_INT < 23) {
            params.topMargin = highlightTop - topMargin;
        } else {
            params.topMargin = highlightTop - topMargin + statusBarHeight;
        }
        addView(textView);
        return this;
    }

    public GuideView addRightText(String text, int topMargin) {

        if (highlightView == null) {
            return this;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(activity);
        textView.setLayoutParams(params);
        textView.setTextColor(getResources().getColor(R.color.text_white));
        textView.setIncludeFontPadding(false);

        textView.setTextSize(18);

        textView.setText(text);
        // The text is anchored to the parent's right edge. Its vertical offset is half the
        // target's height minus 9 dp; for a 100 px tall target at density 3 that is 50 − 27 = 23
        // px. The right margin is the target's width plus topMargin, measured from the overlay's
        // right edge.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        int vertical_offest = (highlightBottom-highlightTop)/2-DensityUtils.dip2px(9f,getContext());
        if (Build.VERSION.SDK_INT < 23) {
            params.topMargin = highlightTop+vertical_offest;
        } else {
            params.topMargin = highlightTop + statusBarHeight+vertical_offest;
        }
        params.rightMargin = highlightRight-highlightLeft+topMargin;
        addView(textView);
        return this;
    }

    public GuideView addChannelGuide(View failure,View loadFirst,int x,int y) {
        if (highlightView == null) {
            return this;
        }
        // Both candidate views are measured unconstrained only to learn their natural size. Their
        // layout params must already be RelativeLayout.LayoutParams, because the code casts them.
        failure.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = failure.getMeasuredWidth();
        int height = failure.getMeasuredHeight();

        loadFirst.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int loadwidth = loadFirst.getMeasuredWidth();
        int loadheight = loadFirst.getMeasuredHeight();

        // The position below is caller-supplied y plus the target's height plus a 10 dp gap.
        // Example: screen 2000, target height 100, y 1500 and 10 dp = 30 give 1630. That leaves
        // 370 px, so a 300 px tall failure view goes below; a taller one falls back to loadFirst.
        int down = highlightView.getHeight()+ y + ScreenUtils.dpToPx(activity,10f);

        // show the first guide below the highlight if it fits on screen, otherwise the second one above it
        if(ScreenUtils.getScreenHeight(activity)-down>height){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) failure.getLayoutParams();
            Log.e("tag","addChannelGuide and y is: "+y+" x is: "+x+" mesurew is: "+failure.getMeasuredWidth()+" w is: "+failure.getWidth()+"params width is: "+params.width+" params height is: "+params.height);
            params.topMargin = down;
            // Centres the view on x shifted by half the target's width.
            params.leftMargin = x-failure.getMeasuredWidth()/2+highlightView.getWidth()/2;
            addView(failure);
        }else{
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) loadFirst.getLayoutParams();
            Log.e("tag","addChannelGuide and y is: "+y+" x is: "+x+" mesurew is: "+loadFirst.getMeasuredWidth()+" w is: "+loadFirst.getWidth()+"params width is: "+params.width+" params height is: "+params.height);

            // The fallback sits above y by its own measured height plus the 10 dp gap.
            params.topMargin = y - ScreenUtils.dpToPx(activity,10f)-loadheight;
            params.leftMargin = x-loadwidth/2+highlightView.getWidth()/2;
            addView(loadFirst);

        }


        return this;
    }

    public GuideView addViewBelowHighlight(View targetView, int width, int topMargin) {

        if (highlightView == null) {
            return this;
        }

        // The cast requires the view to already carry RelativeLayout.LayoutParams. The status bar
        // is added on every API level here, without the version check the text helpers use.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)targetView.getLayoutParams();

        params.topMargin = highlightTop + topMargin + statusBarHeight;
        //居中
        params.leftMargin = highlightLeft+highlightView.getWidth()/2 - width / 2;

        addView(targetView);

        return this;
    }

    public GuideView addCenteredView(View targetView,int topMargin) {
        // Does not clear earlier children, record a target or set a status-bar height. It stacks a
        // new UserGuideView with a plain background colour and centres the caller's view
        // horizontally at topMargin. Its layout params must already be
        // RelativeLayout.LayoutParams.
        userGuideView = new UserGuideView(activity);

        addView(userGuideView);

        setVisibility(View.VISIBLE);


        userGuideView.setBackgroundColor(Color.parseColor("#88000000"));

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)targetView.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = topMargin;
        addView(targetView);

        return this;
    }
}
