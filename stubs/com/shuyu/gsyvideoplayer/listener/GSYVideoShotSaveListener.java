// Stands in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer, not served by Maven Central): told whether a video picture was saved.
package com.shuyu.gsyvideoplayer.listener;

import java.io.File;

public interface GSYVideoShotSaveListener {
    void result(boolean success, File file);
}
