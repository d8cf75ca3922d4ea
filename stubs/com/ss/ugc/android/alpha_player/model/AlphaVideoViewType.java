// Stands in for ByteDance AlphaPlayer (com.ss.ugc.android.alpha_player, not served by Maven Central): which view renders the video.
package com.ss.ugc.android.alpha_player.model;

public enum AlphaVideoViewType {
    GL_SURFACE_VIEW, GL_TEXTURE_VIEW
}
