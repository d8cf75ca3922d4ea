// Stand-in for the Meishe NvStreaming SDK (com.meicam.sdk): only the members the app calls. It renders nothing.
package com.meicam.sdk;

/** What a media file is: type 0 for a video, 2 for an image, with its size (and a video's rotation, length in µs and bit rate). */
public class NvsAVFileInfo {
    public static final int AV_FILE_TYPE_AUDIOVIDEO = 0;
    public static final int AV_FILE_TYPE_IMAGE = 2;

    private final int type;
    private final NvsSize size;
    private int rotation;
    private long duration;
    private long dataRate;

    NvsAVFileInfo(int type, NvsSize size) {
        this.type = type;
        this.size = size;
    }

    NvsAVFileInfo(NvsSize size, int rotation, long duration, long dataRate) {
        this(AV_FILE_TYPE_AUDIOVIDEO, size);
        this.rotation = rotation;
        this.duration = duration;
        this.dataRate = dataRate;
    }

    public int getAVFileType() { return type; }

    public int getVideoStreamCount() { return 1; }

    public NvsSize getVideoStreamDimension(int stream) { return size; }

    /** 0, 1, 2, 3 for 0, 90, 180, 270 degrees. */
    public int getVideoStreamRotation(int stream) { return rotation; }

    public long getDuration() { return duration; }

    public long getDataRate() { return dataRate; }
}
