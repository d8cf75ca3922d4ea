package com.eltator.ivwen.video.bean;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.apm.monitor.AppPropertyChangeHub;

/**
 * The preview player of the music selection screens (one per video scope): plays one piece of
 * music at a time from its crop start, and tells the rows through the app-wide hub ({@link AppPropertyChangeHub})
 * what happens to it, with the piece as the sender: "music:event:preparecurrent" while it loads,
 * "music:event:play" when it starts, "music:event:updatePosition" each second,
 * "music:event:pausecurrent" / "music:event:playcurrent" when it is paused or goes on.
 * The music the screen was opened with ({@link #getUrl()}, {@link #getName()}) may be played
 * without a library row.
 */
public class CustomMediaPlayer {

    private MediaPlayer player;
    private boolean preparing;
    private boolean prepared;
    private MusicItemBean currentMusicItemBean;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable positionTask = new Runnable() {
        @Override
        public void run() {
            if (player != null && prepared && player.isPlaying() && currentMusicItemBean != null) {
                currentMusicItemBean.setCurrentPosition(player.getCurrentPosition() / 1000);
                AppPropertyChangeHub.a("music:event:updatePosition", currentMusicItemBean);
                handler.postDelayed(this, 1000);
            }
        }
    };

    private String url;
    private String name;
    private String musicSelectFromPage;
    private String analyticsMainpage;
    private boolean fromArticlePreview;
    private boolean imagesVideo;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMusicSelectFromPage() {
        return musicSelectFromPage;
    }

    public void setMusicSelectFromPage(String musicSelectFromPage) {
        this.musicSelectFromPage = musicSelectFromPage;
    }

    public String getAnalyticsMainpage() {
        return analyticsMainpage;
    }

    public void setAnalyticsMainpage(String analyticsMainpage) {
        this.analyticsMainpage = analyticsMainpage;
    }

    public boolean isFromArticlePreview() {
        return fromArticlePreview;
    }

    public void setFromArticlePreview(boolean fromArticlePreview) {
        this.fromArticlePreview = fromArticlePreview;
    }

    public boolean isImagesVideo() {
        return imagesVideo;
    }

    public boolean getImagesVideo() {
        return imagesVideo;
    }

    public void setImagesVideo(boolean imagesVideo) {
        this.imagesVideo = imagesVideo;
    }

    public MusicItemBean getCurrentMusicItemBean() {
        return currentMusicItemBean;
    }

    /** Whether the current piece is still loading. */
    public boolean isPrepare() {
        return preparing;
    }

    public boolean isPlayingById(MusicItemBean item) {
        return item != null && item == currentMusicItemBean && player != null && prepared && player.isPlaying();
    }

    /** Plays the music the screen was opened with (no library row). */
    public void playMusic(String url, String name) {
        MusicItemBean item = new MusicItemBean();
        item.setUrl(url);
        item.setName(name);
        this.url = url;
        this.name = name;
        start(item);
    }

    /**
     * A tap on a row's play button: the current piece pauses or goes on; another piece replaces
     * it and starts from its crop start.
     */
    public void playMusic(MusicItemBean item) {
        if (item == currentMusicItemBean && player != null && prepared) {
            if (player.isPlaying()) {
                pauseMusic(true);
            } else {
                player.start();
                handler.post(positionTask);
                AppPropertyChangeHub.a("music:event:playcurrent", item);
            }
            return;
        }
        start(item);
    }

    private void start(final MusicItemBean item) {
        releasePlayer();
        currentMusicItemBean = item;
        if (TextUtils.isEmpty(item.getUrl())) {
            return;
        }
        preparing = true;
        AppPropertyChangeHub.a("music:event:preparecurrent", item);
        MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        mediaPlayer.setOnPreparedListener(mp -> {
            if (mp != player) return;
            preparing = false;
            prepared = true;
            if (item.getCurrentSeek() > 0) mp.seekTo(item.getCurrentSeek() * 1000);
            mp.start();
            handler.post(positionTask);
            AppPropertyChangeHub.a("music:event:play", item);
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            if (mp != player) return;
            handler.removeCallbacks(positionTask);
            AppPropertyChangeHub.a("music:event:pausecurrent", item);
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            if (mp == player) {
                preparing = false;
                AppPropertyChangeHub.a("music:event:pausecurrent", item);
            }
            return true;
        });
        try {
            mediaPlayer.setDataSource(item.getUrl());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            preparing = false;
            AppPropertyChangeHub.a("music:event:pausecurrent", item);
        }
    }

    /** Moves the crop start of the current piece to [seconds] and plays from there. */
    public void seekMusic(int seconds) {
        if (currentMusicItemBean != null) currentMusicItemBean.setCurrentSeek(seconds);
        if (player != null && prepared) {
            player.seekTo(seconds * 1000);
            if (!player.isPlaying()) {
                player.start();
                handler.post(positionTask);
                AppPropertyChangeHub.a("music:event:playcurrent", currentMusicItemBean);
            }
        }
    }

    /** Pauses the current piece; with [notify] the rows are told. */
    public void pauseMusic(boolean notify) {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
        handler.removeCallbacks(positionTask);
        if (notify && currentMusicItemBean != null) {
            AppPropertyChangeHub.a("music:event:pausecurrent", currentMusicItemBean);
        }
    }

    /** Stops the current piece and forgets it. */
    public void cancelCurrentMusic() {
        MusicItemBean item = currentMusicItemBean;
        releasePlayer();
        currentMusicItemBean = null;
        if (item != null) AppPropertyChangeHub.a("music:event:pausecurrent", item);
    }

    public void releasePlayer() {
        handler.removeCallbacks(positionTask);
        if (player != null) {
            player.release();
            player = null;
        }
        preparing = false;
        prepared = false;
    }
}
