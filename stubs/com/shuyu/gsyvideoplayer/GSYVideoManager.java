// Stands in for GSYVideoPlayer's GSYVideoManager (com.shuyu:gsyVideoPlayer, not served by Maven Central): the one
// shared player. Nothing plays here, so it is never playing and pausing or resuming changes nothing.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.model.VideoOptionModel;

import java.util.ArrayList;
import java.util.List;

public class GSYVideoManager {

    private static GSYVideoManager videoManager;

    protected GSYVideoManager() {
    }

    public static synchronized GSYVideoManager instance() {
        if (videoManager == null) {
            videoManager = new GSYVideoManager();
        }
        return videoManager;
    }

    private List<VideoOptionModel> optionModelList = new ArrayList<>();

    /** The ijkplayer options every player created later starts with. */
    public void setOptionModelList(List<VideoOptionModel> optionModelList) {
        this.optionModelList = optionModelList;
    }

    public List<VideoOptionModel> getOptionModelList() {
        return optionModelList;
    }

    public boolean isPlaying() {
        return false;
    }

    /** Pauses the shared player. */
    public static void onPause() {
    }

    /** Resumes the shared player. */
    public static void onResume() {
    }

    /** Whether a player of [activity] is shown full screen: never, nothing plays here. */
    public static boolean isFullState(android.app.Activity activity) {
        return false;
    }

    /** Leaves full screen if a player is in it; answers whether it was: never here. */
    public static boolean backFromWindowFull(android.content.Context context) {
        return false;
    }

    /** Stops and releases every player. */
    public static void releaseAllVideos() {
    }
}
