/*
 * Collects video player options in protected fields whose setters each store one value and return
 * this for chaining, then applies them all to a player in build. The overload taking
 * MPBaseVideoPlayer first applies the progress and dialog drawables and the override size, then
 * casts and hands off to the MPGSYBaseVideoPlayer overload, which copies the remaining options and
 * finally calls setUp or setUpLazy with the url, cache settings, headers and title. Several
 * defaults are negative or null markers: build forwards a seek position, drawable, listener, size
 * or image resource only when present or positive, and passes the other options unconditionally.
 */
package com.eltator.mpui.gsyvideo;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.eltator.mpui.gsyvideo.base.MPGSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.render.view.GSYVideoGLView;
import com.umeng.apm.monitor.PlayerStateUiListener;
import com.umeng.apm.monitor.PlayProgressListener;
import com.umeng.apm.monitor.PlayerLockClickListener;
import com.umeng.apm.monitor.VideoPlayerCallbacks;
import com.umeng.apm.monitor.NoVideoEffect;

import java.io.File;
import java.util.Map;

public class VideoOptionBuilder {

    protected String url;
    protected File cachePath;
    protected String title = null;
    /**
     * Passed to the player unchanged even at this default of -22, since build does not check it.
     */
    protected int playPosition = -22;
    protected String playTag = "";
    /**
     * -1 marks no seek; build forwards only values above 0, so 0 is skipped as well, while 3000
     * would reach setSeekOnStart.
     */
    protected long seekOnStart = -1L;
    protected boolean cacheWithPlay;
    protected boolean useCache = false;
    protected boolean startAfterPrepared = true;
    protected boolean releaseWhenLossAudio = true;
    protected boolean hideKey = true;
    protected boolean isTouchWiget = true;
    protected boolean isTouchWigetFull = true;
    protected boolean autoFullWithSize = false;
    protected boolean showFullAnimation = true;
    protected boolean looping = false;
    protected boolean needLockFull;

    /**
     * Has no setter in this class; build passes it to setDismissControlTime as is.
     */
    protected int dismissControlTime = 2500;

    /**
     * Accepted from zero up by setSeekRatio and always passed in build.
     */
    protected float seekRatio = 1;
    /**
     * Sent together with soundTouch through one setSpeed call; neither has a setter here.
     */
    protected float speed = 1;
    protected boolean soundTouch;

    protected String overrideExtension;

    protected boolean rotateViewAuto = true;
    protected boolean rotateWithSystem = true;
    protected boolean lockLand = false;

    /**
     * Resource ids; -1 or any value not above 0 makes build skip the matching setter.
     */
    protected int shrinkImageRes = -1;
    protected int enlargeImageRes = -1;

    protected boolean fullHideActionBar = false;
    protected boolean fullHideStatusBar = false;

    /**
     * These drawables have no setter here; build skips each null one, and applies the two
     * show-progress drawables only as a pair.
     */
    protected Drawable bottomProgressDrawable;
    protected Drawable showProgressDrawable;
    protected Drawable showProgressThumbDrawable;
    protected Drawable dialogVolumeProgressDrawable;
    protected Drawable dialogProgressDrawable;

    protected boolean showDragProgressTextOnSeekBar = false;

    /**
     * Both must be above 0 for setOverrideSize to be called, and only the MPBaseVideoPlayer
     * overload of build applies them; with either side at -11 neither is sent.
     */
    protected int overrideWidth = -11;
    protected int overrideHeight = -11;

    protected PlayProgressListener progressListener;

    protected PlayerStateUiListener stateUiListener;

    /**
     * Starts as a new NoVideoEffect for each builder and goes to setEffectFilter without a null
     * check.
     */
    protected GSYVideoGLView.ShaderInterface effectFilter = new NoVideoEffect();

    protected boolean showPauseCover = true;

    protected PlayerLockClickListener lockClickListener;

    protected boolean needShowWifiTip = true;

    protected View thumbView;
    /**
     * 0 or a negative value makes build use the one-argument setThumbImageView.
     */
    protected int thumbViewType = 0;
    protected VideoPlayerCallbacks videoAllCallBack;
    protected boolean thumbPlay;

    /**
     * Passed to setUp or setUpLazy as is, null by default since no setter here assigns it.
     */
    protected Map<String, String> mapHeadData;
    /**
     * Private and assigned only here, so build always passes false to setOnlyRotateLand.
     */
    private boolean onlyRotateLand = false;

    public VideoOptionBuilder setAutoFullWithSize(boolean autoFullWithSize) {
        this.autoFullWithSize = autoFullWithSize;
        return this;
    }

    public VideoOptionBuilder setShowFullAnimation(boolean showFullAnimation) {
        this.showFullAnimation = showFullAnimation;
        return this;
    }

    public VideoOptionBuilder setLooping(boolean looping) {
        this.looping = looping;
        return this;
    }

    public VideoOptionBuilder setRotateViewAuto(boolean rotateViewAuto) {
        this.rotateViewAuto = rotateViewAuto;
        return this;
    }

    public VideoOptionBuilder setLockLand(boolean lockLand) {
        this.lockLand = lockLand;
        return this;
    }

    public VideoOptionBuilder setIsTouchWiget(boolean isTouchWiget) {
        this.isTouchWiget = isTouchWiget;
        return this;
    }

    public VideoOptionBuilder setIsTouchWigetFull(boolean isTouchWigetFull) {
        this.isTouchWigetFull = isTouchWigetFull;
        return this;
    }

    public VideoOptionBuilder setNeedShowWifiTip(boolean needShowWifiTip) {
        this.needShowWifiTip = needShowWifiTip;
        return this;
    }

    public VideoOptionBuilder setShowPauseCover(boolean showPauseCover) {
        this.showPauseCover = showPauseCover;
        return this;
    }

    /**
     * Negative ratios are ignored.
     */
    public VideoOptionBuilder setSeekRatio(float seekRatio) {
        // A ratio of 0 passes this check and is stored; -0.5 leaves the earlier value in place.
        if (seekRatio < 0) {
            return this;
        }
        this.seekRatio = seekRatio;
        return this;
    }

    public VideoOptionBuilder setRotateWithSystem(boolean rotateWithSystem) {
        this.rotateWithSystem = rotateWithSystem;
        return this;
    }

    public VideoOptionBuilder setPlayTag(String playTag) {
        this.playTag = playTag;
        return this;
    }

    public VideoOptionBuilder setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
        return this;
    }

    public VideoOptionBuilder setSeekOnStart(long seekOnStart) {
        this.seekOnStart = seekOnStart;
        return this;
    }

    public VideoOptionBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public VideoOptionBuilder setVideoTitle(String title) {
        this.title = title;
        return this;
    }

    public VideoOptionBuilder setCacheWithPlay(boolean cacheWithPlay) {
        this.cacheWithPlay = cacheWithPlay;
        return this;
    }

    public VideoOptionBuilder setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
        this.releaseWhenLossAudio = releaseWhenLossAudio;
        return this;
    }

    public VideoOptionBuilder setCachePath(File cachePath) {
        this.cachePath = cachePath;
        return this;
    }

    public VideoOptionBuilder setThumbImageView(View thumbView) {
        this.thumbView = thumbView;
        return this;
    }

    public VideoOptionBuilder setThumbViewType(int thumbViewType) {
        this.thumbViewType = thumbViewType;
        return this;
    }

    public VideoOptionBuilder setThumbPlay(boolean thumbPlay) {
        this.thumbPlay = thumbPlay;
        return this;
    }

    public VideoOptionBuilder setNeedLockFull(boolean needLockFull) {
        this.needLockFull = needLockFull;
        return this;
    }

    @Deprecated
    // Kept: the stand-in player frees its resources on release either way, keeps no colour style,
    // shows no navigation bar and sizes no header.
    protected boolean isNeedRelease;
    protected boolean needColorStyle;
    protected boolean isNeedShowNavigationBar;
    protected float headHeightScale = 1f;

    public VideoOptionBuilder setIsNeedRelease(boolean isNeedRelease) {
        this.isNeedRelease = isNeedRelease;
        return this;
    }

    public VideoOptionBuilder setNeedColorStyle(boolean needColorStyle) {
        this.needColorStyle = needColorStyle;
        return this;
    }

    public VideoOptionBuilder setIsNeedShowNavigationBar(boolean isNeedShowNavigationBar) {
        this.isNeedShowNavigationBar = isNeedShowNavigationBar;
        return this;
    }

    public VideoOptionBuilder setHeadHeightScale(float headHeightScale) {
        this.headHeightScale = headHeightScale;
        return this;
    }

    public VideoOptionBuilder setUseCache(boolean useCache) {
        this.useCache = useCache;
        return this;
    }

    public void build(MPBaseVideoPlayer player) {
        Drawable progressDrawable = showProgressDrawable;
        // A progress drawable without a thumb drawable, or the reverse, is not applied at all.
        if (progressDrawable != null) {
            Drawable thumbDrawable = showProgressThumbDrawable;
            if (thumbDrawable != null) {
                player.setBottomShowProgressBarDrawable(progressDrawable, thumbDrawable);
            }
        }
        Drawable bottomDrawable = bottomProgressDrawable;
        if (bottomDrawable != null) {
            player.setBottomProgressBarDrawable(bottomDrawable);
        }
        Drawable volumeDrawable = dialogVolumeProgressDrawable;
        if (volumeDrawable != null) {
            player.setDialogVolumeProgressBar(volumeDrawable);
        }
        Drawable dialogDrawable = dialogProgressDrawable;
        if (dialogDrawable != null) {
            player.setDialogProgressBar(dialogDrawable);
        }
        // Width 640 with height 360 is sent; the -11 defaults, or width 640 with height 0, send
        // nothing.
        int width = this.overrideWidth;
        if (width > 0) {
            int height = this.overrideHeight;
            if (height > 0) {
                player.setOverrideSize(width, height);
            }
        }
        // The argument must also be an MPGSYBaseVideoPlayer, or this cast throws
        // ClassCastException; everything else is applied by that overload.
        build((MPGSYBaseVideoPlayer) player);
    }

    /**
     * Can be called directly for a player that needs none of the drawable or size options; the
     * options go in first and the source is set last.
     */
    public void build(MPGSYBaseVideoPlayer player) {
        player.setPlayTag(playTag);
        player.setPlayPosition(playPosition);
        player.setThumbPlay(thumbPlay);
        View view = thumbView;
        // With no thumb view neither thumb setter is called, though thumbPlay has already been
        // passed.
        if (view != null) {
            int type = thumbViewType;
            // a positive type selects the typed thumb setter
            if (type > 0) {
                player.setThumbImageView(view, type);
            } else {
                player.setThumbImageView(view);
            }
        }
        player.setNeedLockFull(needLockFull);
        // Null listeners and callbacks are not forwarded, so the builder never clears one the
        // player already holds.
        PlayerLockClickListener lockListener = lockClickListener;
        if (lockListener != null) {
            player.setLockClickListener(lockListener);
        }
        player.setDismissControlTime(dismissControlTime);
        long seek = this.seekOnStart;
        if (seek > 0L) {
            player.setSeekOnStart(seek);
        }
        player.setShowFullAnimation(showFullAnimation);
        player.setLooping(looping);
        VideoPlayerCallbacks callBack = videoAllCallBack;
        if (callBack != null) {
            player.setVideoAllCallBack(callBack);
        }
        PlayProgressListener progress = progressListener;
        if (progress != null) {
            player.setGSYVideoProgressListener(progress);
        }
        PlayerStateUiListener stateListener = stateUiListener;
        if (stateListener != null) {
            player.setGSYStateUiListener(stateListener);
        }
        // Passed even when null, unlike the listeners above.
        player.setOverrideExtension(overrideExtension);
        player.setAutoFullWithSize(autoFullWithSize);
        player.setRotateViewAuto(rotateViewAuto);
        player.setOnlyRotateLand(onlyRotateLand);
        player.setLockLand(lockLand);
        player.setSpeed(this.speed, soundTouch);
        player.setHideKey(hideKey);
        player.setIsTouchWiget(isTouchWiget);
        player.setIsTouchWigetFull(isTouchWigetFull);
        player.setNeedShowWifiTip(needShowWifiTip);
        player.setEffectFilter(effectFilter);
        player.setStartAfterPrepared(startAfterPrepared);
        player.setReleaseWhenLossAudio(releaseWhenLossAudio);
        player.setFullHideActionBar(fullHideActionBar);
        player.setShowDragProgressTextOnSeekBar(showDragProgressTextOnSeekBar);
        player.setFullHideStatusBar(fullHideStatusBar);
        int enlargeRes = this.enlargeImageRes;
        if (enlargeRes > 0) {
            player.setEnlargeImageRes(enlargeRes);
        }
        int shrinkRes = shrinkImageRes;
        if (shrinkRes > 0) {
            player.setShrinkImageRes(shrinkRes);
        }
        player.setShowPauseCover(showPauseCover);
        player.setSeekRatio(seekRatio);
        player.setRotateWithSystem(rotateWithSystem);
        // useCache alone picks the call; both get the same five arguments, with url and title
        // still null when their setters were never used.
        if (useCache) {
            player.setUpLazy(url, cacheWithPlay, cachePath, mapHeadData, title);
        } else {
            player.setUp(url, cacheWithPlay, cachePath, mapHeadData, title);
        }
    }
}
