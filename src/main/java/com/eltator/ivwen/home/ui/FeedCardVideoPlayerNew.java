/*
 * A feed-card video player built on MPBaseVideoPlayer. It picks a render mode from screenRatio,
 * shows a countdown of the remaining time, and offers a sound toggle that drives the global
 * GSYVideoManager mute flag. Playback progress goes to an optional listener, and lastPercent turns
 * raw percentages into start, pause and replay events. When cacheEnabled is set, the player
 * registers itself in ViewCache under its URL while it is attached to a window and removes itself
 * on detach.
 */
package com.eltator.ivwen.home.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.example.myapplication.view.ViewCache;
import com.eltator.ivwen.app.VolumeState;
import com.eltator.ivwen.customvideo.CustomRenderView;
import com.eltator.ivwen.home.R;
import com.eltator.mpui.gsyvideo.MPBaseVideoPlayer;
import com.eltator.mpui.mpimageloader.MPDraweeView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

public class FeedCardVideoPlayerNew extends MPBaseVideoPlayer {
    public MPDraweeView thumbView;
    public TextView durationText;
    public LinearLayout durationLayout;
    public ImageView durationIcon;
    public AppCompatImageView soundIcon;
    /**
     * Any value of 1 or below selects show type 4, and above 1 selects -5. addTextureView and
     * startPlayLogic read it, so call setScreenRatio before playback starts.
     */
    public float screenRatio = 0.31578946F;
    public boolean needSoundIcon = false;
    /**
     * Read on every attach or detach, so it must be set before the view is attached for the URL to
     * be registered.
     */
    public boolean cacheEnabled = false;
    private FeedCardVideoPlayListener playListener = null;
    /**
     * The last progress percent passed to the listener. Zero means no progress has been seen since
     * creation or the last reported pause.
     */
    private int lastPercent = 0;

    public FeedCardVideoPlayerNew(Context context) {
        super(context);
    }

    public FeedCardVideoPlayerNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedCardVideoPlayerNew(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    @Override
    protected void addTextureView() {
        // The render mode chosen here has to agree with the show type set in startPlayLogic, which
        // applies the same ratio threshold.
        if (screenRatio > 1) {
            mTextureView = new CustomRenderView(-5);
            mTextureView.a(getContext(), mTextureViewContainer, mRotate, this, this, mEffectFilter, mMatrixGL, mRenderer, mMode);
        }else{
            mTextureView = new CustomRenderView(4);
            mTextureView.a(getContext(), mTextureViewContainer, mRotate, this, this, mEffectFilter, mMatrixGL, mRenderer, mMode);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.gsyvideo_base_player_detail_round_layout;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        aP.setVisibility(View.GONE);
        thumbView = (MPDraweeView)findViewById(R.id.translation_iv);
        durationText = (TextView) findViewById(R.id.gsyvideo_btmright_duration_tv);
        durationLayout = (LinearLayout) findViewById(R.id.vll_gsyvideo_btmright_duration);
        durationIcon = (ImageView) findViewById(R.id.vimg_gsyvideo_btmright_duration);
        // The countdown layout is made visible at setup, so the remaining time shows before
        // playback starts.
        durationLayout.setVisibility(VISIBLE);
        soundIcon = (AppCompatImageView) findViewById(R.id.gsyvideo_base_player_sound);
        // The starting visibility comes from needSoundIcon; setNeedSoundIcon changes it later.
        setViewShowState(soundIcon, needSoundIcon ? View.VISIBLE : View.GONE);
        soundIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle flips the GSYVideoManager mute flag, which the library holds as a
                // single shared instance, and then swaps the icon to match the new state.
                boolean mute = GSYVideoManager.instance().isNeedMute();
                if (mute) {
                    soundIcon.setImageResource(R.mipmap.feed_card_item_sound);
                    VolumeState.setMuted(true);
                    GSYVideoManager.instance().setNeedMute(false);
                } else {
                    soundIcon.setImageResource(R.mipmap.feed_card_item_mute);
                    VolumeState.setMuted(false);
                    GSYVideoManager.instance().setNeedMute(true);
                }
            }
        });
        b(false);
    }

    public FeedCardVideoPlayListener getFeedCardVideoPlayListener() {
        return playListener;
    }

    public void setFeedCardVideoPlayListener(FeedCardVideoPlayListener playListener) {
        this.playListener = playListener;
    }


    public void setScreenRatio(float ratio) {
        // GSYVideoType is static, so this ratio applies right away to every player, not just this
        // one.
        screenRatio = ratio;
        GSYVideoType.setScreenScaleRatio(screenRatio);
    }

    @Override
    public void startPlayLogic() {
        // The global show type and ratio are set again just before super.startPlayLogic, because
        // another player may have changed these static values since setScreenRatio ran.
        if (screenRatio > 1) {
            GSYVideoType.setShowType(-5);
        }else{
            GSYVideoType.setShowType(4);
        }
        GSYVideoType.setScreenScaleRatio(screenRatio);
        super.startPlayLogic();
    }

    @Override
    public void a() {
        super.a();
    }

    @Override
    protected void setTextAndProgress(int secProgress) {
        super.setTextAndProgress(secProgress);
        int position = getCurrentPositionWhenPlaying();
        int duration = getDuration();
        int progress = position * 100 / (duration == 0 ? 1 : duration);
        FeedCardVideoPlayListener listener = playListener;
        // Once any positive secProgress arrives, the duration icon is hidden, and nothing in this
        // class shows it again.
        if (secProgress > 0) {
            durationIcon.setVisibility(GONE);
        }
        // Shows time left, not time elapsed. Example: duration 60000 and position 15000 format
        // 45000.
        durationText.setText(CommonUtil.stringForTime(duration - position));
    }

    public void setDurationText(int seconds) {
        durationText.setText(CommonUtil.stringForTime(seconds));
    }

    public void setNeedSoundIcon(boolean value) {
        needSoundIcon = value;
        setViewShowState(soundIcon, needSoundIcon ? View.VISIBLE : View.GONE);
        // The player is muted unless VolumeState reports silent or muted. A card without a sound
        // icon is always muted by the else branch, and a card with an icon shows the resulting
        // mute state.
        if (!VolumeState.silent && !VolumeState.muted) {
            GSYVideoManager.instance().setNeedMute(true);
        }
        if (needSoundIcon) {
            if (soundIcon != null) {
                boolean mute = GSYVideoManager.instance().isNeedMute();
                if (mute) {
                    soundIcon.setImageResource(R.mipmap.feed_card_item_mute);
                } else {
                    soundIcon.setImageResource(R.mipmap.feed_card_item_sound);
                }
            }
        } else {
            GSYVideoManager.instance().setNeedMute(true);
        }
    }

    public void setThumbImageUrl(String url) {
        thumbView.setImageUrl(url);
        setViewShowState(mThumbImageViewLayout, View.VISIBLE);
    }

    @Override
    public void onVideoPause() {
        super.onVideoPause();
        // A zero lastPercent means no progress was seen since the last reported pause, so a pause
        // before playback starts, or a repeated pause, sends no event. Resetting it makes the next
        // positive progress fire onPlayStart again.
        if (lastPercent == 0) {
            return;
        }
        lastPercent = 0;
        if (playListener != null) {
            int position = getCurrentPositionWhenPlaying();
            int duration = getDuration();
            // Duration 0 is replaced by 1 to avoid division by zero. Example: position 30 of 120
            // gives 25.
            int progress = position * 100 / (duration == 0 ? 1 : duration);
            playListener.onPause(progress, position, duration);
        }
    }

    @Override
    public void a(int progress, int secProgress, int currentTime, int totalTime) {
        // Events come from percentage changes. Going from 0 to 3 fires onPlayStart, and a drop
        // such as 97 to 1 fires onReplay. lastPercent is updated only when a listener is set.
        super.a(progress, secProgress, currentTime, totalTime);
        if (playListener != null) {
            playListener.onProgress(progress, currentTime, totalTime);
            if (lastPercent == 0 && progress > 0) {
                playListener.onPlayStart(totalTime);
            }
            if (progress < lastPercent) {
                playListener.onReplay(totalTime);
            }
            lastPercent = progress;
        }
    }

    @Override
    protected void changeUiToPlayingShow() {
        Debuger.printfLog("changeUiToPlayingShow");
        Debuger.printfLog("changeUiToPlayingShow and player is: " + this + " mHideLayoutTop is: " + C);
        // Playing state: starts the timer that hides the controls, hides the thumbnail cover, and
        // shows the lock button only in fullscreen with locking enabled.
        startDismissControlViewTimer();
        setViewShowState(aP, View.GONE);
        setViewShowState(mThumbImageViewLayout, View.GONE);
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? View.VISIBLE : View.GONE);
        setViewShowState(y, View.GONE);
        setViewShowState(aS, View.GONE);
        setViewShowState(aU, View.GONE);
        i();
        a(false);
        setViewShowState(aQ, View.GONE);
        setViewShowState(aF, View.GONE);
        setViewShowState(aV, View.VISIBLE);
        setViewShowState(aT, View.GONE);
    }

    @Override
    protected void changeUiToPauseShow() {
        Debuger.printfLog("changeUiToPauseShow");
        // Paused state: cancels the hide timer so the controls stay, and brings back the thumbnail
        // layout before updatePauseCover refreshes the cover.
        cancelDismissControlViewTimer();
        setViewShowState(aP, View.GONE);
        setViewShowState(aT, View.GONE);
        setViewShowState(aQ, View.GONE);
        setViewShowState(aF, View.VISIBLE);
        setViewShowState(mThumbImageViewLayout, View.VISIBLE);
        setViewShowState(aV, View.GONE);
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? View.VISIBLE : View.GONE);
        setViewShowState(y, View.GONE);
        setViewShowState(aS, View.GONE);
        setViewShowState(aU, View.GONE);
        i();
        updatePauseCover();
        a(false);
    }

    @Override
    protected void d() {
        super.d();
        // Each of these overrides, d, e, f and g, runs the base handling first and then hides aP
        // and aU again.
        setViewShowState(aP, GONE);
        setViewShowState(aU, GONE);
    }

    @Override
    protected void e() {
        super.e();
        setViewShowState(aP, GONE);
        setViewShowState(aU, GONE);
    }

    @Override
    protected void f() {
        super.f();
        setViewShowState(aP, GONE);
        setViewShowState(aU, GONE);
    }

    @Override
    protected void g() {
        super.g();
        setViewShowState(aP, GONE);
        setViewShowState(aU, GONE);
    }

    @Override
    public void b(String url, Object... objects) {
        // After the base setup for the new URL, this applies the same mute and icon rules as
        // setNeedSoundIcon.
        super.b(url, objects);
        if (!VolumeState.silent && !VolumeState.muted) {
            GSYVideoManager.instance().setNeedMute(true);
        }
        if (needSoundIcon) {
            if (soundIcon != null) {
                boolean mute = GSYVideoManager.instance().isNeedMute();
                if (mute) {
                    soundIcon.setImageResource(R.mipmap.feed_card_item_mute);
                } else {
                    soundIcon.setImageResource(R.mipmap.feed_card_item_sound);
                }
            }
        } else {
            GSYVideoManager.instance().setNeedMute(true);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Keyed by mOriginUrl, so a second player with the same URL overwrites the map entries for
        // the first one.
        if (cacheEnabled && !TextUtils.isEmpty(mOriginUrl)) {
            ViewCache.getCacheViewsMap().put(mOriginUrl, this);
            ViewCache.getCacheUrls().put(mOriginUrl, mOriginUrl);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (cacheEnabled && !TextUtils.isEmpty(mOriginUrl)) {
            ViewCache.getCacheViewsMap().remove(mOriginUrl);
            ViewCache.getCacheUrls().remove(mOriginUrl);
        }
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        // A temporary detach takes the player out of the cache, and onFinishTemporaryDetach puts
        // it back, the same as a full detach and attach.
        if (cacheEnabled && !TextUtils.isEmpty(mOriginUrl)) {
            ViewCache.getCacheViewsMap().remove(mOriginUrl);
            ViewCache.getCacheUrls().remove(mOriginUrl);
        }
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        if (cacheEnabled && !TextUtils.isEmpty(mOriginUrl)) {
            ViewCache.getCacheViewsMap().put(mOriginUrl, this);
            ViewCache.getCacheUrls().put(mOriginUrl, mOriginUrl);
        }
    }

    /**
     * Callbacks are fired only from the progress override and onVideoPause. They carry the values
     * the player reports for position and total time.
     */
    public interface FeedCardVideoPlayListener {
        void onPlayStart(int durationSec);
        void onPause(int progressPercent, int currentSec, int durationSec);
        void onProgress(int progressPercent, int currentSec, int durationSec);
        void onReplay(int durationSec);
    }
}
