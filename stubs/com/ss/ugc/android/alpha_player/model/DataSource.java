// Stands in for ByteDance AlphaPlayer (com.ss.ugc.android.alpha_player, not served by Maven Central): the video file to play, one per orientation, with each one's scale type.
package com.ss.ugc.android.alpha_player.model;

import android.text.TextUtils;

public class DataSource {
    private String baseDir;
    private String portPath;
    private String landPath;
    private int portScaleType;
    private int landScaleType;
    private boolean isLooping;

    public DataSource setBaseDir(String baseDir) {
        this.baseDir = baseDir == null || baseDir.endsWith("/") ? baseDir : baseDir + "/";
        return this;
    }

    public DataSource setPortraitPath(String portraitPath, int portraitScaleType) {
        this.portPath = portraitPath;
        this.portScaleType = portraitScaleType;
        return this;
    }

    public DataSource setLandscapePath(String landscapePath, int landscapeScaleType) {
        this.landPath = landscapePath;
        this.landScaleType = landscapeScaleType;
        return this;
    }

    public DataSource setLooping(boolean looping) {
        this.isLooping = looping;
        return this;
    }

    public String getPath(int orientation) {
        return baseDir + (orientation == 1 ? portPath : landPath);
    }

    public int getScaleType(int orientation) {
        return orientation == 1 ? portScaleType : landScaleType;
    }

    public boolean isLooping() {
        return isLooping;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(portPath) && !TextUtils.isEmpty(landPath);
    }
}
