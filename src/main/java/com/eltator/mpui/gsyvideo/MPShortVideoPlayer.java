/*
 * Drives a video player view's controls through its playback states, shows gesture dialogs for
 * seek, volume and brightness, and forwards playback events to an optional VideoStateCallback.
 * init registers the player as its own all-events callback and progress listener, so the base
 * class reports events into the lettered overrides and into a(int, int, int, int). Each state has
 * a changeUiTo* method that sets the visibility of the shared container fields. onClickUiToggle
 * picks the Show or Clear variant of a state by whether mBottomContainer is visible. The three
 * gesture dialogs are built on first use, placed over the player's on-screen rectangle, and
 * dropped on dismiss. Custom drawables and dialog colors are kept in fields so they apply to
 * dialogs built later and are copied to the player created for window fullscreen.
 */
package com.eltator.mpui.gsyvideo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltator.ivwen.ActivityHolder;
import com.eltator.mpui.R;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.eltator.mpui.gsyvideo.base.MPGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.umeng.apm.monitor.PlayProgressListener;
import com.umeng.apm.monitor.VideoPlayerCallbacks;

import moe.codeest.enviews.ENDownloadView;

/**
 * Player view that layers state layouts, gesture dialogs and callback forwarding on top of
 * MPGSYVideoPlayer. It implements PlayProgressListener and VideoPlayerCallbacks itself, and init
 * hands this same instance to the base as both listener and callback.
 */
public class MPShortVideoPlayer extends MPGSYVideoPlayer implements PlayProgressListener, VideoPlayerCallbacks {

    /**
     * Assigned only when the seek dialog's layout holds a ProgressBar under
     * getProgressDialogProgressId(); otherwise it stays null and the progress update is skipped.
     */
    protected ProgressBar progressDialogProgressBar;

    protected ProgressBar volumeProgressBar;

    protected TextView currentDurationText;

    protected TextView allDurationText;

    protected ImageView progressImage;

    protected TextView brightnessText;

    protected LinearLayout errorLayout;

    protected TextView replayText;

    /**
     * Held here only so copyDrawablesTo can hand it to the fullscreen player; this class applies
     * it nowhere else.
     */
    protected Drawable bottomProgressDrawable;

    /**
     * The seek bar drawables are kept as a pair, and copyDrawablesTo passes them on only when both
     * are non-null.
     */
    protected Drawable seekBarProgressDrawable;

    protected Drawable seekBarThumbDrawable;

    /**
     * Applied only while the volume dialog is being built, so a value set later takes effect at
     * the next build after a dismiss.
     */
    protected Drawable volumeProgressDrawable;

    /**
     * Applied only while the seek dialog is being built, the same way as the volume drawable.
     */
    protected Drawable progressDialogDrawable;

    /**
     * -11 serves as the unset value: the seek dialog recolors its current-time text only when this
     * differs from -11.
     */
    protected int currentDurationColor = -11;

    /**
     * Same -11 unset rule, applied to the total-time text of the seek dialog.
     */
    protected int allDurationColor = -11;

    /**
     * Null until the first seek gesture. It is set back to null on dismiss, so each new gesture
     * builds a fresh dialog at the player's current size and position.
     */
    protected Dialog progressDialog;

    protected Dialog volumeDialog;

    protected Dialog brightnessDialog;

    /**
     * Read by every state layout that shows mTopContainer. When true, those layouts use GONE
     * instead of VISIBLE; setTopLayoutVisible keeps it in step with the real visibility.
     */
    public boolean topLayoutHidden = false;

    /**
     * Created on the first showHelperPanel call and reused after that.
     */
    public MenuHelper menuHelper;

    public boolean fullscreenButtonEnabled = false;

    /**
     * When true, the fade-out, hideAllWidget, changeUiToNormal, changeUiToPreparingShow and
     * changeUiToBufferingClear leave mBottomContainer as it is instead of hiding it. Other layouts
     * still set it directly.
     */
    public boolean keepBottomVisible = false;

    /**
     * Used only when menuHelper is first created; if it is null then, the current activity from
     * ActivityHolder is used.
     */
    protected Activity activity;

    /**
     * Optional listener. Every call site checks it for null, so leaving it unset just silences the
     * notifications.
     */
    public VideoStateCallback videoStateCallback;

    /**
     * fullFlag is passed through to the base constructor unchanged.
     */
    public MPShortVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public MPShortVideoPlayer(Context context) {
        super(context);
    }

    public MPShortVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoStateCallBack(VideoStateCallback callBack) {
        this.videoStateCallback = callBack;
    }

    /**
     * super.init must run first so that the layout's views exist before initErrorViews looks them
     * up. The show type set here is a static setting of GSYVideoType, so it affects every player
     * in the process, not only this one.
     */
    @Override
    protected void init(Context context) {
        super.init(context);
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
        Debuger.enable();

        // Registers this instance to receive the base's event and progress calls, which the
        // lettered overrides and a(int, int, int, int) below handle.
        setVideoAllCallBack(this);
        setGSYVideoProgressListener(this);
        initErrorViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.gsyvideo_base_player_detail_for_video_layout;
    }

    /**
     * 全屏切换的按键
     */
    @Override
    public int getEnlargeImageRes() {
        return R.drawable.gsyvideo_base_btn_enlarge;
    }

    /**
     * 退出全屏的按键
     */
    @Override
    public int getShrinkImageRes() {
        return R.drawable.gsyvideo_base_btn_narrow;
    }

    /**
     * Either view may be missing from the layout. Each one is wired to this player's own
     * OnClickListener only when it is found.
     */
    protected void initErrorViews() {
        errorLayout = (LinearLayout) findViewById(R.id.video_player_error_layout);
        replayText = (TextView) findViewById(R.id.video_replay_tv);
        if (errorLayout != null) {
            errorLayout.setOnClickListener(this);
        }
        if (replayText != null) {
            replayText.setOnClickListener(this);
        }
    }

    /**
     * Notifies the current all-events callback through s with the URL, title and this player, then
     * prepares the video and starts the control auto-hide timer. With the registration from init,
     * that callback is this instance, whose s does nothing.
     */
    @Override
    public void startPlayLogic() {
        if (mVideoAllCallBack != null) {
            Debuger.printfLog("onClickStartThumb");
            mVideoAllCallBack.s(mOriginUrl, mTitle, this);
        }
        prepareVideo();
        startDismissControlViewTimer();
    }

    /**
     * 播放前的网络提示
     */
    @Override
    protected void showWifiDialog() {
        if (!NetworkUtils.isAvailable(mContext)) {
            //启动播放
            startPlayLogic();
            return;
        }
        new AlertDialog.Builder(getActivityContext())
                .setMessage(getResources().getString(R.string.tips_not_wifi))
                .setPositiveButton(getResources().getString(R.string.tips_not_wifi_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        //继续播放
                        startPlayLogic();
                    }
                }).setNegativeButton(getResources().getString(R.string.tips_not_wifi_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Builds the seek dialog once per gesture and then only refreshes its contents. Each child
     * view is found by id and kept only if it has the expected type, so a custom layout may leave
     * any of them out.
     */
    @Override
    protected void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {
        if (progressDialog == null) {
            View localView = LayoutInflater.from(getActivityContext()).inflate(getProgressDialogLayoutId(), null);
            if (localView.findViewById(getProgressDialogProgressId()) instanceof ProgressBar) {
                progressDialogProgressBar = ((ProgressBar) localView.findViewById(getProgressDialogProgressId()));
                if (progressDialogDrawable != null) {
                    progressDialogProgressBar.setProgressDrawable(progressDialogDrawable);
                }
            }
            if (localView.findViewById(getProgressDialogCurrentDurationTextId()) instanceof TextView) {
                currentDurationText = ((TextView) localView.findViewById(getProgressDialogCurrentDurationTextId()));
            }
            if (localView.findViewById(getProgressDialogAllDurationTextId()) instanceof TextView) {
                allDurationText = ((TextView) localView.findViewById(getProgressDialogAllDurationTextId()));
            }
            if (localView.findViewById(getProgressDialogImageId()) instanceof ImageView) {
                progressImage = ((ImageView) localView.findViewById(getProgressDialogImageId()));
            }

            progressDialog = new Dialog(getActivityContext(), R.style.video_style_dialog_progress);
            progressDialog.setContentView(localView);
            // The not-focusable, not-touch-modal and not-touchable flags let touches keep reaching
            // the player underneath, so the drag that opened the dialog can carry on.
            progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // The window is sized and, further down, positioned from getWidth, getHeight and
            // getLocationOnScreen, so it covers exactly the player's current rectangle. A player
            // that moves or resizes only shows this after the dialog is rebuilt.
            progressDialog.getWindow().setLayout(getWidth(), getHeight());

            // Colors are applied only at build time and only when set, meaning not -11.
            if (allDurationColor != -11 && allDurationText != null) {
                allDurationText.setTextColor(allDurationColor);
            }
            if (currentDurationColor != -11 && currentDurationText != null) {
                currentDurationText.setTextColor(currentDurationColor);
            }

            WindowManager.LayoutParams localLayoutParams = progressDialog.getWindow().getAttributes();
            localLayoutParams.gravity = Gravity.TOP;
            localLayoutParams.width = getWidth();
            localLayoutParams.height = getHeight();

            int location[] = new int[2];
            getLocationOnScreen(location);
            localLayoutParams.x = location[0];
            localLayoutParams.y = location[1];

            progressDialog.getWindow().setAttributes(localLayoutParams);

        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        if (currentDurationText != null) {
            currentDurationText.setText(seekTime);
        }

        if (allDurationText != null) {
            allDurationText.setText(" / " + totalTime);
        }
        // The percentage uses integer arithmetic, for example 30000 of 120000 gives
        // 30000*100/120000 = 25. A total of 0 or less skips the update, which also avoids dividing
        // by zero.
        if (totalTimeDuration > 0 && progressDialogProgressBar != null)
            progressDialogProgressBar.setProgress(seekTimePosition * 100 / totalTimeDuration);
        // A positive deltaX shows the forward icon. Zero or a negative value shows the backward
        // icon.
        if (deltaX > 0) {
            if (progressImage != null)
                progressImage.setBackgroundResource(R.drawable.video_forward_icon);
        } else {
            if (progressImage != null)
                progressImage.setBackgroundResource(R.drawable.video_backward_icon);
        }
    }

    @Override
    protected void dismissProgressDialog() {
        // Dropping the reference makes the next showProgressDialog rebuild the dialog, picking up
        // the current drawable, colors, size and position.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Built lazily in the same way as the seek dialog, with only a progress bar looked up.
     * volumePercent is given to the bar unchanged on every call.
     */
    @Override
    protected void showVolumeDialog(float deltaY, int volumePercent) {
        if (volumeDialog == null) {
            View localView = LayoutInflater.from(getActivityContext()).inflate(getVolumeLayoutId(), null);
            if (localView.findViewById(getVolumeProgressId()) instanceof ProgressBar) {
                volumeProgressBar = ((ProgressBar) localView.findViewById(getVolumeProgressId()));
                if (volumeProgressDrawable != null && volumeProgressBar != null) {
                    volumeProgressBar.setProgressDrawable(volumeProgressDrawable);
                }
            }

            volumeDialog = new Dialog(getActivityContext(), R.style.video_style_dialog_progress);
            volumeDialog.setContentView(localView);
            volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // This WRAP_CONTENT size is replaced by the width and height written into the
            // attributes below, because setAttributes runs last and its values win.
            volumeDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams localLayoutParams = volumeDialog.getWindow().getAttributes();
            localLayoutParams.gravity = Gravity.TOP | Gravity.START;
            localLayoutParams.width = getWidth();
            localLayoutParams.height = getHeight();

            int location[] = new int[2];
            getLocationOnScreen(location);
            localLayoutParams.x = location[0];
            localLayoutParams.y = location[1];

            volumeDialog.getWindow().setAttributes(localLayoutParams);

        }
        if (!volumeDialog.isShowing()) {
            volumeDialog.show();
        }
        if (volumeProgressBar != null) {
            volumeProgressBar.setProgress(volumePercent);
        }
    }

    @Override
    protected void dismissVolumeDialog() {
        // Nulling the dialog makes the next volume gesture build it again at the player's current
        // position.
        if (volumeDialog != null) {
            volumeDialog.dismiss();
            volumeDialog = null;
        }
    }

    /**
     * Built lazily like the other gesture dialogs. Its window also asks for the navigation bar to
     * be hidden while it shows, and it is anchored at TOP|END.
     */
    @Override
    protected void showBrightnessDialog(float percent) {
        if (brightnessDialog == null) {
            View localView = LayoutInflater.from(getActivityContext()).inflate(getBrightnessLayoutId(), null);
            if (localView.findViewById(getBrightnessTextId()) instanceof TextView) {
                brightnessText = ((TextView) localView.findViewById(getBrightnessTextId()));
            }
            brightnessDialog = new Dialog(getActivityContext(), R.style.video_style_dialog_progress);
            brightnessDialog.setContentView(localView);
            brightnessDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            brightnessDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            brightnessDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            brightnessDialog.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            brightnessDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams localLayoutParams = brightnessDialog.getWindow().getAttributes();
            localLayoutParams.gravity = Gravity.TOP | Gravity.END;
            localLayoutParams.width = getWidth();
            localLayoutParams.height = getHeight();

            int location[] = new int[2];
            getLocationOnScreen(location);
            localLayoutParams.x = location[0];
            localLayoutParams.y = location[1];

            brightnessDialog.getWindow().setAttributes(localLayoutParams);

        }
        if (!brightnessDialog.isShowing()) {
            brightnessDialog.show();
        }
        if (brightnessText != null) {
            // The fraction is scaled and then truncated, so 0.456 shows as "45%" and 1.0 as
            // "100%".
            brightnessText.setText((int) (percent * 100) + "%");
        }
    }

    @Override
    protected void dismissBrightnessDialog() {
        // The reference is cleared so the next brightness gesture builds a new dialog.
        if (brightnessDialog != null) {
            brightnessDialog.dismiss();
            brightnessDialog = null;
        }
    }


    /**
     * After the base copies its own state, both players are cast to this class, so both must be
     * MPShortVideoPlayer instances or a ClassCastException follows. The seek bar progress,
     * buffered progress and both time labels are copied, so the target player shows the same
     * position straight away.
     */
    @Override
    protected void cloneParams(GSYBaseVideoPlayer fromPlayer, GSYBaseVideoPlayer toPlayer) {
        super.cloneParams(fromPlayer, toPlayer);
        MPShortVideoPlayer from = (MPShortVideoPlayer) fromPlayer;
        MPShortVideoPlayer to = (MPShortVideoPlayer) toPlayer;
        if (to.mProgressBar != null && from.mProgressBar != null) {
            to.mProgressBar.setProgress(from.mProgressBar.getProgress());
            to.mProgressBar.setSecondaryProgress(from.mProgressBar.getSecondaryProgress());
        }
        if (to.mCurrentTimeTextView != null && from.mCurrentTimeTextView != null) {
            to.mCurrentTimeTextView.setText(from.mCurrentTimeTextView.getText());
        }
        if (to.mTotalTimeTextView != null && from.mTotalTimeTextView != null) {
            to.mTotalTimeTextView.setText(from.mTotalTimeTextView.getText());
        }
    }

    /**
     * After the base builds the fullscreen player, the lock listener, the lock setting and the
     * stored drawables and colors are copied onto it. A null result is returned without changes.
     */
    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        GSYBaseVideoPlayer player = super.startWindowFullscreen(context, actionBar, statusBar);
        if (player != null) {
            MPShortVideoPlayer videoPlayer = (MPShortVideoPlayer) player;
            videoPlayer.setLockClickListener(mLockClickListener);
            videoPlayer.setNeedLockFull(isNeedLockFull());
            copyDrawablesTo(videoPlayer);
        }
        return player;
    }

    /**
     * While locked in fullscreen with mNeedLockFull set, a tap only brings back the lock button.
     * Otherwise each of the five handled states switches to its Clear layout when mBottomContainer
     * is visible and to its Show layout when it is not. Any other state, and a null bottom
     * container, leave the UI unchanged.
     */
    @Override
    protected void onClickUiToggle() {
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            setViewShowState(mLockScreen, View.VISIBLE);
            return;
        }
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            if (mBottomContainer != null) {
                if (mBottomContainer.getVisibility() == View.VISIBLE) {
                    changeUiToPreparingClear();
                } else {
                    changeUiToPreparingShow();
                }
            }
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            if (mBottomContainer != null) {
                if (mBottomContainer.getVisibility() == View.VISIBLE) {
                    changeUiToPlayingClear();
                } else {
                    changeUiToPlayingShow();
                }
            }
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            if (mBottomContainer != null) {
                if (mBottomContainer.getVisibility() == View.VISIBLE) {
                    changeUiToPauseClear();
                } else {
                    changeUiToPauseShow();
                }
            }
        } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            if (mBottomContainer != null) {
                if (mBottomContainer.getVisibility() == View.VISIBLE) {
                    changeUiToCompleteClear();
                } else {
                    changeUiToCompleteShow();
                }
            }
        } else if (mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            if (mBottomContainer != null) {
                if (mBottomContainer.getVisibility() == View.VISIBLE) {
                    changeUiToBufferingClear();
                } else {
                    changeUiToPlayingBufferingShow();
                }
            }
        }
    }

    /**
     * Pending animations on the four control views are cleared first so an earlier fade does not
     * keep running. The bottom progress bar is hidden at once, while the containers are marked
     * VISIBLE only when the fade-in ends.
     */
    private void fadeInBottomBar() {
        Debuger.printfLog("excuteBtmFadeInAnimation");
        bottomExtraContainer.clearAnimation();
        mBottomContainer.clearAnimation();
        controlOverlay.clearAnimation();
        mBottomProgressBar.clearAnimation();
        setViewShowState(mBottomProgressBar, View.GONE);

        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setViewShowState(mBottomContainer, View.VISIBLE);
                if (hasBottomChildren()) {
                    setViewShowState(bottomExtraContainer, View.VISIBLE);
                }
                // Restarting the timer at the end of the fade means the auto-hide delay counts
                // from the moment the controls are fully shown, not from the tap.
                startDismissControlViewTimer();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // One Animation instance drives both containers, so they fade together.
        mBottomContainer.startAnimation(animation);
        if (hasBottomChildren()) {
            bottomExtraContainer.startAnimation(animation);
        }
    }

    /**
     * True only when the extra container exists and holds at least one child. The state layouts
     * use it to decide whether that container is shown.
     */
    protected boolean hasBottomChildren() {
        return bottomExtraContainer != null && bottomExtraContainer.getChildCount() > 0;
    }

    /**
     * Returns at once unless mBottomContainer is visible, so repeated calls, or calls while the
     * controls are already hidden, do nothing.
     */
    public void fadeOutControls() {
        if (mBottomContainer == null || mBottomContainer.getVisibility() != View.VISIBLE) {
            return;
        }
        bottomExtraContainer.clearAnimation();
        mTopContainer.clearAnimation();
        mBottomContainer.clearAnimation();
        controlOverlay.clearAnimation();
        mBottomProgressBar.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs when the fade ends. The control overlay is always hidden, the extra
                // container is hidden when it has children, and the bottom bar is hidden unless
                // keepBottomVisible is set.
                if (!keepBottomVisible) {
                    setViewShowState(mBottomContainer, View.GONE);
                }
                setViewShowState(controlOverlay, View.GONE);
                if (hasBottomChildren()) {
                    setViewShowState(bottomExtraContainer, View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        Animation floatInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
        floatInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mBottomContainer.startAnimation(animation);
        if (hasBottomChildren()) {
            bottomExtraContainer.startAnimation(animation);
        }
    }

    /**
     * The timer is cancelled first so it cannot fire again during the hide. fadeOutControls must
     * run before mBottomContainer is set to GONE below, because it returns early when the
     * container is not visible.
     */
    @Override
    protected void hideAllWidget() {
        Debuger.printfLog("hideAllWidget");
        cancelDismissControlViewTimer();
        fadeOutControls();
        if (!keepBottomVisible) {
            setViewShowState(mBottomContainer, View.GONE);
        }
        setViewShowState(mTopContainer, View.GONE);
        setViewShowState(controlOverlay, View.GONE);
        setViewShowState(auxiliaryView, View.GONE);
    }

    /**
     * 普通状态下的ui
     */
    @Override
    protected void changeUiToNormal() {
        Debuger.printfLog("changeUiToNormal");
        // The top bar follows topLayoutHidden. The lock button appears only when the player is
        // fullscreen and mNeedLockFull is set, a rule the other state layouts repeat.
        setViewShowState(mTopContainer, topLayoutHidden ? View.GONE : View.VISIBLE);
        setViewShowState(bottomExtraContainer, hasBottomChildren() ? View.VISIBLE : View.GONE);
        if (!keepBottomVisible) {
            setViewShowState(mBottomContainer, View.GONE);
        }
        setViewShowState(mStartButton, View.VISIBLE);
        setViewShowState(mBottomProgressBar, View.GONE);
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? View.VISIBLE : View.GONE);
        setViewShowState(errorLayout, View.GONE);
        setViewShowState(overlayContainer, View.GONE);
        setViewShowState(auxiliaryView, View.VISIBLE);
        // onUiRefreshed is a hook that this class leaves empty. It runs before the loading
        // indicator is turned off.
        onUiRefreshed();
        setLoadingVisible(false);
    }

    /**
     * 准备时的ui
     */
    @Override
    protected void changeUiToPreparingShow() {
        Debuger.printfLog("changeUiToPreparingShow");

        // Shows the top bar and start button, hides the other controls and turns the loading
        // spinner on.
        setViewShowState(mTopContainer, topLayoutHidden ? View.GONE : View.VISIBLE);
        setViewShowState(bottomExtraContainer, hasBottomChildren() ? View.VISIBLE : View.GONE);
        if (!keepBottomVisible) {
            setViewShowState(mBottomContainer, View.GONE);
        }
        setViewShowState(controlOverlay, View.GONE);
        setViewShowState(mStartButton, View.VISIBLE);

        setViewShowState(mBottomProgressBar, View.GONE);
        setViewShowState(mLockScreen, View.GONE);
        setViewShowState(errorLayout, View.GONE);
        setViewShowState(overlayContainer, View.GONE);
        setViewShowState(auxiliaryView, View.GONE);

        setLoadingVisible(true);
    }

    @Override
    protected void changeUiToPlayingShow() {
        // The callback is notified before the layout changes, so the listener sees the player
        // while it still has its previous layout.
        if (videoStateCallback != null) {
            videoStateCallback.onPlayingShow();
        }
        Debuger.printfLog("changeUiToPlayingShow");
        Debuger.printfLog("changeUiToPlayingShow and player is: " + this + " mHideLayoutTop is: " + topLayoutHidden);
        changeUiToPlayingShowBase();
    }

    /**
     * 开始播放的UI
     */
    protected void changeUiToPlayingShowBase() {
        Debuger.printfLog("changeUiToPlayingShow base");
        // Restarts the auto-hide timer for the controls shown by this layout.
        startDismissControlViewTimer();

        setViewShowState(mTopContainer, topLayoutHidden ? View.GONE : View.VISIBLE);
        setViewShowState(mStartButton, View.GONE);
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? View.VISIBLE : View.GONE);

        setViewShowState(errorLayout, View.GONE);
        setViewShowState(overlayContainer, View.GONE);
        setViewShowState(auxiliaryView, View.VISIBLE);
        onUiRefreshed();
        setLoadingVisible(false);

        // When controlOverlay is GONE, the bottom bar fades in and appears at the end of the
        // animation, while controlOverlay itself stays GONE. Otherwise the bottom bar, overlay and
        // extra container are shown at once.
        if (controlOverlay != null && controlOverlay.getVisibility() == View.GONE) {
            fadeInBottomBar();
        } else {
            setViewShowState(mBottomContainer, View.VISIBLE);
            setViewShowState(controlOverlay, View.VISIBLE);
            setViewShowState(mBottomProgressBar, View.GONE);
            setViewShowState(bottomExtraContainer, hasBottomChildren() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 暂停状态时的ui
     */
    @Override
    protected void changeUiToPauseShow() {
        Debuger.printfLog("changeUiToPauseShow");
        // The auto-hide timer is cancelled so the controls stay visible while paused.
        // mBottomContainer is shown here whatever keepBottomVisible is.
        cancelDismissControlViewTimer();
        setViewShowState(mTopContainer, topLayoutHidden ? View.GONE : View.VISIBLE);
        setViewShowState(bottomExtraContainer, hasBottomChildren() ? View.VISIBLE : View.GONE);
        setViewShowState(mBottomContainer, View.VISIBLE);
        setViewShowState(mStartButton, View.GONE);

        setViewShowState(mBottomProgressBar, View.GONE);
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? View.VISIBLE : View.GONE);

        setViewShowState(errorLayout, View.GONE);
        setViewShowState(overlayContainer, View.GONE);
        setViewShowState(auxiliaryView, View.VISIBLE);
        onUiRefreshed();
        // Refreshes the pause cover image through the base class after the views have been laid
        // out.
        updatePauseCover();
        setLoadingVisible(false);
    }

    /**
     * 缓冲状态时的ui
     */
    @Override
    protected void changeUiToPlayingBufferingShow() {
        Debuger.printfLog("changeUiToPlayingBufferingShow");

        // Only the top bar may stay visible while buffering. All other controls are hidden and the
        // loading spinner is turned on.
        setViewShowState(mTopContainer, topLayoutHidden ? View.GONE : View.VISIBLE);
        setViewShowState(bottomExtraContainer, View.GONE);
        setViewShowState(mBottomContainer, View.GONE);
        setViewShowState(controlOverlay, View.GONE);
        setViewShowState(mStartButton, View.GONE);
        setViewShowState(mBottomProgressBar, View.GONE);

        setViewShowState(mLockScreen, View.GONE);
        setViewShowState(errorLayout, View.GONE);
        setViewShowState(overlayContainer, View.GONE);
        setViewShowState(auxiliaryView, View.GONE);

        setLoadingVisible(true);
    }

    /**
     * 自动播放结束后的ui
     */
    @Override
    protected void changeUiToCompleteShow() {
        Debuger.printfLog("changeUiToCompleteShow");
        // Running fades are cleared first so their listeners do not change visibility after this
        // layout is set.
        clearAllAnimations();

        setViewShowState(mTopContainer, topLayoutHidden ? View.GONE : View.VISIBLE);
        setViewShowState(bottomExtraContainer, hasBottomChildren() ? View.VISIBLE : View.GONE);
        setViewShowState(mBottomContainer, View.GONE);

        // controlOverlay is hidden only when overlayContainer has children; otherwise its
        // visibility is left as it was.
        if (overlayContainer != null && overlayContainer.getChildCount() > 0) {
            setViewShowState(controlOverlay, View.GONE);
        }
        setViewShowState(mStartButton, View.VISIBLE);
        setViewShowState(mBottomProgressBar, View.GONE);
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? View.VISIBLE : View.GONE);
        setViewShowState(errorLayout, View.GONE);
        setViewShowState(auxiliaryView, View.VISIBLE);
        onUiRefreshed();
        setLoadingVisible(false);
    }

    /**
     * 错误状态时的ui
     */
    @Override
    protected void changeUiToError() {
        Debuger.printfLog("changeUiToError");

        setViewShowState(bottomExtraContainer, hasBottomChildren() ? View.VISIBLE : View.GONE);
        // The top bar is hidden in the error layout even when topLayoutHidden is false, and
        // errorLayout is the only content shown.
        setViewShowState(mTopContainer, View.GONE);
        setViewShowState(mBottomContainer, View.GONE);
        setViewShowState(mStartButton, View.GONE);
        setViewShowState(mBottomProgressBar, View.GONE);
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? View.VISIBLE : View.GONE);
        setViewShowState(errorLayout, View.VISIBLE);
        setViewShowState(auxiliaryView, View.GONE);
        onUiRefreshed();
        setLoadingVisible(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The volume and brightness dialogs belong to the activity's window, so they are dismissed
        // and cleared when the player leaves the window.
        super.onDetachedFromWindow();
        dismissVolumeDialog();
        dismissBrightnessDialog();
    }


    /**
     * The id getters below can be overridden to use other dialog layouts. A view whose id is
     * missing or whose type is wrong only switches off that part of the dialog.
     */
    protected int getProgressDialogLayoutId() {
        return R.layout.video_progress_dialog;
    }

    protected int getProgressDialogProgressId() {
        return R.id.duration_progressbar;
    }

    protected int getProgressDialogCurrentDurationTextId() {
        return R.id.tv_current;
    }

    protected int getProgressDialogAllDurationTextId() {
        return R.id.tv_duration;
    }

    protected int getProgressDialogImageId() {
        return R.id.duration_image_tip;
    }

    protected int getVolumeLayoutId() {
        return R.layout.video_volume_dialog;
    }

    protected int getVolumeProgressId() {
        return R.id.volume_progressbar;
    }

    protected int getBrightnessLayoutId() {
        return R.layout.video_brightness;
    }

    protected int getBrightnessTextId() {
        return R.id.app_video_brightness;
    }

    /**
     * INVISIBLE keeps the bottom bar's space in the layout while hiding it. The ENDownloadView
     * loading indicator, if used, is reset.
     */
    protected void changeUiToPreparingClear() {
        Debuger.printfLog("changeUiToPrepareingClear");
        setViewShowState(bottomExtraContainer, View.GONE);
        setViewShowState(mTopContainer, View.GONE);
        setViewShowState(mBottomContainer, View.INVISIBLE);
        setViewShowState(mLoadingProgressBar, View.INVISIBLE);
        setViewShowState(mStartButton, View.INVISIBLE);
        setViewShowState(mLockScreen, View.GONE);
        setViewShowState(auxiliaryView, View.GONE);
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ((ENDownloadView) mLoadingProgressBar).reset();
        }

    }

    protected void changeUiToPlayingClear() {
        Debuger.printfLog("changeUiToPlayingClear");
        changeUiToClear();
    }

    /**
     * Clears the controls like the playing state, then refreshes the pause cover.
     */
    protected void changeUiToPauseClear() {
        Debuger.printfLog("changeUiToPauseClear");
        changeUiToClear();
        updatePauseCover();
    }

    /**
     * The bottom bar becomes INVISIBLE unless keepBottomVisible is set, and the loading indicator
     * stays visible. An ENDownloadView is started only when its getCurrentState() returns 0.
     */
    protected void changeUiToBufferingClear() {
        Debuger.printfLog("changeUiToPlayingBufferingClear");
        setViewShowState(mTopContainer, View.GONE);
        if (!keepBottomVisible) {
            setViewShowState(mBottomContainer, View.INVISIBLE);
        }
        setViewShowState(mLoadingProgressBar, View.VISIBLE);
        setViewShowState(mLoadingProgressBar, View.VISIBLE);
        setViewShowState(mStartButton, View.INVISIBLE);
        setViewShowState(mLockScreen, View.GONE);
        setViewShowState(auxiliaryView, View.GONE);
        if (mLoadingProgressBar instanceof ENDownloadView) {
            if (((ENDownloadView) mLoadingProgressBar).getCurrentState() == 0) {
                ((ENDownloadView) mLoadingProgressBar).start();
            }
        }
        onUiRefreshed();
    }

    /**
     * Shared by the playing and pause Clear layouts. It hides the top bar, lock button and
     * auxiliary view, makes the bottom bar, loading view and start button INVISIBLE, and resets an
     * ENDownloadView.
     */
    protected void changeUiToClear() {
        Debuger.printfLog("changeUiToClear");
        setViewShowState(bottomExtraContainer, View.GONE);

        setViewShowState(mTopContainer, View.GONE);
        setViewShowState(mBottomContainer, View.INVISIBLE);
        setViewShowState(mLoadingProgressBar, View.INVISIBLE);
        setViewShowState(mStartButton, View.INVISIBLE);

        setViewShowState(mLockScreen, View.GONE);
        setViewShowState(auxiliaryView, View.GONE);
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ((ENDownloadView) mLoadingProgressBar).reset();
        }

    }

    /**
     * Unlike the other Clear layouts, this one keeps the start button and auxiliary view visible,
     * and it shows the lock button under the usual fullscreen rule.
     */
    protected void changeUiToCompleteClear() {
        Debuger.printfLog("changeUiToCompleteClear");
        setViewShowState(bottomExtraContainer, View.GONE);
        setViewShowState(mTopContainer, View.GONE);
        setViewShowState(mBottomContainer, View.INVISIBLE);
        setViewShowState(mLoadingProgressBar, View.INVISIBLE);
        setViewShowState(mStartButton, View.VISIBLE);

        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? View.VISIBLE : View.GONE);
        setViewShowState(auxiliaryView, View.VISIBLE);
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ((ENDownloadView) mLoadingProgressBar).reset();
        }
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
    }

    @Override
    public void onVideoReset() {
        super.onVideoReset();
    }


    /**
     * 将自定义 Drawable 和颜色设置给全屏播放器
     */
    private void copyDrawablesTo(MPShortVideoPlayer fullPlayer) {
        if (bottomProgressDrawable != null) {
            fullPlayer.setBottomProgressBarDrawable(bottomProgressDrawable);
        }
        // setSeekBarDrawables takes the progress and thumb drawables together, so nothing is
        // copied unless both are set.
        if (seekBarProgressDrawable != null && seekBarThumbDrawable != null) {
            fullPlayer.setSeekBarDrawables(seekBarProgressDrawable, seekBarThumbDrawable);
        }
        if (volumeProgressDrawable != null) {
            fullPlayer.setDialogVolumeProgressBar(volumeProgressDrawable);
        }
        if (progressDialogDrawable != null) {
            fullPlayer.setDialogProgressBar(progressDialogDrawable);
        }
        // Colors are passed on only when both are set, so the -11 marker is never copied.
        if (currentDurationColor != -11 && allDurationColor != -11) {
            fullPlayer.setDialogColors(currentDurationColor, allDurationColor);
        }
    }


    /**
     * Stores both drawables for copyDrawablesTo and applies them right away when the seek bar
     * already exists.
     */
    public void setSeekBarDrawables(Drawable progressDrawable, Drawable thumbDrawable) {
        this.seekBarProgressDrawable = progressDrawable;
        this.seekBarThumbDrawable = thumbDrawable;
        if (mProgressBar != null) {
            mProgressBar.setProgressDrawable(progressDrawable);
            mProgressBar.setThumb(thumbDrawable);
        }
    }

    /**
     * Only stored here; in this class the value is read solely by copyDrawablesTo.
     */
    public void setBottomProgressBarDrawable(Drawable drawable) {
        this.bottomProgressDrawable = drawable;
    }

    /**
     * Takes effect the next time the volume dialog is built.
     */
    public void setDialogVolumeProgressBar(Drawable drawable) {
        this.volumeProgressDrawable = drawable;
    }

    /**
     * Takes effect the next time the seek dialog is built.
     */
    public void setDialogProgressBar(Drawable drawable) {
        this.progressDialogDrawable = drawable;
    }


    /**
     * 设置显示的progress dialog颜色
     */
    public void setDialogColors(int currentDurationColor, int allDurationColor) {
        this.currentDurationColor = currentDurationColor;
        this.allDurationColor = allDurationColor;
    }

    /**
     * Acts only when the loading view is an ImageView; any other type is left untouched, and null
     * returns at once. Showing it starts an endless linear spin of 0 to 359 degrees about the
     * view's center, taking 800 ms per turn. Hiding it clears that animation and sets GONE.
     */
    public void setLoadingVisible(boolean visible) {
        if (mLoadingProgressBar == null) {
            return;
        }
        if (mLoadingProgressBar instanceof ImageView) {
            ImageView loadingImageView = (ImageView) mLoadingProgressBar;
            if (visible) {
                loadingImageView.setImageResource(R.drawable.gsyvideo_base_icon_buffer);
                RotateAnimation mRotation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                mRotation.setRepeatMode(Animation.RESTART);
                mRotation.setRepeatCount(Animation.INFINITE);
                mRotation.setDuration(800);
                mRotation.setInterpolator(new LinearInterpolator());
                loadingImageView.setAnimation(mRotation);
                mRotation.start();
                loadingImageView.setVisibility(View.VISIBLE);
            } else {
                loadingImageView.clearAnimation();
                loadingImageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each view is null-checked, so this is safe to call before the layout has produced every
     * container.
     */
    private void clearAllAnimations() {
        if (bottomExtraContainer != null) {
            bottomExtraContainer.clearAnimation();
        }
        if (mTopContainer != null) {
            mTopContainer.clearAnimation();
        }
        if (mBottomContainer != null) {
            mBottomContainer.clearAnimation();
        }
        if (controlOverlay != null) {
            controlOverlay.clearAnimation();
        }
        if (mBottomProgressBar != null) {
            mBottomProgressBar.clearAnimation();
        }
    }

    /**
     * The empty lettered overrides ignore their event. Only c, g, h, k, l, r and v pass anything
     * on to videoStateCallback.
     */
    @Override
    public void a(String url, Object... objects) {

    }

    @Override
    public void b(String url, Object... objects) {

    }

    /**
     * Reports onPauseShow to the callback; g and h below do the same.
     */
    @Override
    public void c(String url, Object... objects) {
        if (videoStateCallback != null) {
            videoStateCallback.onPauseShow();
        }
    }

    @Override
    public void d(String url, Object... objects) {

    }

    @Override
    public void e(String url, Object... objects) {

    }

    @Override
    public void f(String url, Object... objects) {

    }

    @Override
    public void g(String url, Object... objects) {
        if (videoStateCallback != null) {
            videoStateCallback.onPauseShow();
        }
    }

    @Override
    public void h(String url, Object... objects) {
        if (videoStateCallback != null) {
            videoStateCallback.onPauseShow();
        }
    }

    @Override
    public void i(String url, Object... objects) {

    }

    @Override
    public void j(String url, Object... objects) {

    }

    /**
     * When getContentFl() is non-null and overlayContainer has children, the first child is passed
     * to attachOverlayView before the listener hears onEnterFullscreen.
     */
    @Override
    public void k(String url, Object... objects) {
        Debuger.printfError("MPBaseVideoPlayer onEnterFullscreen");
        if (getContentFl() != null && overlayContainer.getChildCount() > 0) {
            attachOverlayView(overlayContainer.getChildAt(0));
        }

        if (videoStateCallback != null) {
            videoStateCallback.onEnterFullscreen();
        }
    }

    /**
     * Logs the event and reports onQuitFullscreen to the callback.
     */
    @Override
    public void l(String url, Object... objects) {
        Debuger.printfError("MPBaseVideoPlayer onQuitFullscreen");
        if (videoStateCallback != null) {
            videoStateCallback.onQuitFullscreen();
        }
    }

    @Override
    public void m(String url, Object... objects) {

    }

    @Override
    public void n(String url, Object... objects) {

    }

    @Override
    public void o(String url, Object... objects) {

    }

    @Override
    public void p(String url, Object... objects) {

    }

    @Override
    public void q(String url, Object... objects) {

    }

    /**
     * Reports onPlayReady to the callback.
     */
    @Override
    public void r(String url, Object... objects) {
        if (videoStateCallback != null) {
            videoStateCallback.onPlayReady();
        }
    }

    @Override
    public void s(String url, Object... objects) {

    }

    @Override
    public void t(String url, Object... objects) {

    }

    @Override
    public void u(String url, Object... objects) {

    }

    /**
     * 界面状态刷新后调用，供子类扩展
     */
    protected void onUiRefreshed() {

    }

    /**
     * Any value other than VISIBLE, INVISIBLE included, counts as hidden, and later state layouts
     * then use GONE. mTopContainer must exist.
     */
    public void setTopLayoutVisible(int visibility) {
        // The flag is written before the visibility, so later state layouts follow the same choice
        // as this call.
        topLayoutHidden = visibility != View.VISIBLE;
        mTopContainer.setVisibility(visibility);
        Debuger.printfLog("setBottomContainerVisible and player is: " + this);
        Debuger.printfLog("setTopLayoutVisible and mHideLayoutTop is: " + topLayoutHidden);
    }

    /**
     * Reports onPlayFinished to the callback.
     */
    @Override
    public void v(String url, Object... objects) {
        if (videoStateCallback != null) {
            videoStateCallback.onPlayFinished();
        }
    }

    @Override
    public void w(String url, Object... objects) {

    }

    /**
     * Only matters until menuHelper is first built; a helper that already exists keeps the
     * activity it was created with.
     */
    public void setActivityContext(Activity context) {
        activity = context;
    }

    /**
     * Enabling shows the button and sets its click handler to open the helper panel. Disabling
     * hides it but leaves the existing click listener in place.
     */
    public void setFullscreenButtonEnabled(boolean enabled) {
        fullscreenButtonEnabled = enabled;
        if (fullscreenButtonEnabled) {
            MPShortVideoPlayer player = this;
            getFullscreenButton().setVisibility(View.VISIBLE);
            if (getFullscreenButton() != null) {
                getFullscreenButton().setOnClickListener(view -> player.onFullscreenButtonClick(view));
            }
        } else {
            if (getFullscreenButton() != null) {
                getFullscreenButton().setVisibility(View.GONE);
            }
        }

    }

    private void onFullscreenButtonClick(View view) {
        showHelperPanel();
    }

    /**
     * The helper is built and configured with false only once, using the set activity or, when
     * none is set, ActivityHolder's current activity. Every call after that just shows the same
     * helper.
     */
    public void showHelperPanel() {
        if (menuHelper == null) {
            if (activity == null) {
                activity = ActivityHolder.ActivityStack.getCurrentActivity();
            }
            menuHelper = new MenuHelper(activity, this);
            menuHelper.configure(false);
        }
        menuHelper.show();
    }

    /**
     * Progress reports from the listener are only logged; the callback's progress comes from
     * setTextAndProgress instead.
     */
    @Override
    public void a(int bufferProgress, int secondProgress, int currentPosition, int duration) {
        Debuger.printfLog("MPBaseVideoPlayer and progress is: " + bufferProgress + " and cureentPosition is: " + currentPosition + " duration is: " + duration);
    }

    /**
     * After the base updates its text and bar, the percentage is worked out again from the playing
     * position. For example, 5000 of 20000 gives 25. A duration of 0 is divided as 1, so the
     * result is the position times 100 instead of a crash.
     */
    @Override
    protected void setTextAndProgress(int secProgress) {
        super.setTextAndProgress(secProgress);
        int position = getCurrentPositionWhenPlaying();
        int duration = getDuration();
        int progress = position * 100 / (duration == 0 ? 1 : duration);
        if (videoStateCallback != null) {
            videoStateCallback.onProgress(progress, position, duration);
        }
    }

    @Override
    public void onVideoPause() {
        // The base pause runs first, then the callback hears onVideoPause2.
        super.onVideoPause();
        if (videoStateCallback != null) {
            videoStateCallback.onVideoPause2();
        }
    }

    /**
     * Listener for player events. onPauseShow comes from c, g and h; onPlayFinished from v;
     * onPlayingShow from changeUiToPlayingShow; the fullscreen pair from k and l; onProgress from
     * setTextAndProgress; onVideoPause2 from onVideoPause; and onPlayReady from r.
     */
    public interface VideoStateCallback {
        void onPauseShow();

        void onPlayFinished();

        void onPlayingShow();

        void onEnterFullscreen();

        void onQuitFullscreen();

        void onProgress(int progress, int currentPosition, int duration);

        void onVideoPause2();

        void onPlayReady();
    }
}
