package com.zenroto.sdk.clear.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.zenroto.sdk.sd.ps.img.CompactImageView;
import com.zenroto.sdk.support.OnPxVideoListener;

/** The layer over the ad video player: the cover image, a top bar, the url to play and the mute state. */
public abstract class MtVideoController extends FrameLayout {
    protected final CompactImageView coverView;
    protected final FrameLayout topContainer;
    private String url;
    private boolean mute;
    private OnPxVideoListener listener;

    public MtVideoController(Context context) {
        super(context);
        coverView = new CompactImageView(context);
        coverView.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        topContainer = new FrameLayout(context);
        addView(topContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public CompactImageView getCoverView() { return coverView; }

    public View getTopContainer() { return topContainer; }

    public void setUrl(String url) { this.url = url; }

    public String getUrl() { return url; }

    public void setMute(boolean mute) { this.mute = mute; }

    public boolean isMute() { return mute; }

    public void setOnPxVideoListener(OnPxVideoListener listener) { this.listener = listener; }

    public OnPxVideoListener getOnPxVideoListener() { return listener; }
}
