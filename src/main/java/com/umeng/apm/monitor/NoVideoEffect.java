package com.umeng.apm.monitor;

import com.shuyu.gsyvideoplayer.render.view.GSYVideoGLView;

/** The player's default render effect: none (the picture as decoded). */
public class NoVideoEffect implements GSYVideoGLView.ShaderInterface {
}
