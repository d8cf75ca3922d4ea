package com.eltator.ivwen.mpcommon.bean.other;

/**
 * A video page closed: the list it was opened from (sourcePath) resumes the same video (worksType, maskId) at
 * currentPosition (milliseconds), playing when isPlaying.
 */
public class SyncVideoInfoEvent {
    public String sourcePath;
    public int worksType;
    public String maskId;
    public long currentPosition;
    public boolean isPlaying;

    public SyncVideoInfoEvent(String sourcePath, int worksType, String maskId, long currentPosition, boolean isPlaying) {
        this.sourcePath = sourcePath;
        this.worksType = worksType;
        this.maskId = maskId;
        this.currentPosition = currentPosition;
        this.isPlaying = isPlaying;
    }
}
