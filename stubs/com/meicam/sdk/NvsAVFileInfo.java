// Stand-in for the Meishe NvStreaming SDK (com.meicam.sdk): only the members the app calls. It renders nothing.
package com.meicam.sdk;

/** What a media file is: type 2 for an image (the only kind this stand-in reads), with its size. */
public class NvsAVFileInfo {
    public static final int AV_FILE_TYPE_IMAGE = 2;

    private final int type;
    private final NvsSize size;

    NvsAVFileInfo(int type, NvsSize size) {
        this.type = type;
        this.size = size;
    }

    public int getAVFileType() { return type; }

    public int getVideoStreamCount() { return 1; }

    public NvsSize getVideoStreamDimension(int stream) { return size; }

    public int getVideoStreamRotation(int stream) { return 0; }

    public long getDuration() { return 0; }

    public long getDataRate() { return 0; }
}
