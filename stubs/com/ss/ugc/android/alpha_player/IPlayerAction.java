// Stands in for ByteDance AlphaPlayer (com.ss.ugc.android.alpha_player, not served by Maven Central): the player controller's callbacks.
package com.ss.ugc.android.alpha_player;

import com.ss.ugc.android.alpha_player.model.ScaleType;

public interface IPlayerAction {
    void onVideoSizeChanged(int videoWidth, int videoHeight, ScaleType scaleType);

    void startAction();

    void endAction();
}
