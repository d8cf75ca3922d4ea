package com.zenroto.sdk.support;

import android.view.View;

/** Events of the SDK's ad video player; each has an empty default. */
public interface OnPxVideoListener {
    default void onVideoStart() {}

    default void onVideoPause() {}

    default void onVideoResume() {}

    default void onVideoComplete() {}

    default void onVideoError() {}

    default void onVideoCached() {}

    default void onCacheComplete() {}

    default void onBufferingUpdate(int percent) {}

    default void onVideoTick(int percent) {}

    default void onVideoProgress(int percent, long position, long duration) {}

    default void onVideoClick(View view) {}
}
