// Stands in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer, not served by Maven Central): the GL render view; only its effect filter type is used.
package com.shuyu.gsyvideoplayer.render.view;

public class GSYVideoGLView {
    /** A GL shader effect on the video. */
    public interface ShaderInterface {
    }
}
