package com.umeng.apm.monitor;

import java.util.List;

/**
 * FFmpeg command lines of the audio recorder (see {@link FfmpegCommands}).
 */
public final class AudioFfmpegCommands {

    private AudioFfmpegCommands() {
    }

    /** Joins the audio files one after another into outputFile. */
    public static String[] a(List<String> paths, String outputFile) {
        return FfmpegCommands.buildConcatCommand(paths, outputFile);
    }

    /** Mixes the recording with the background music into outPath. */
    public static String[] a(String recordPath, String musicPath, String outPath) {
        return FfmpegCommands.buildAmixCommand(recordPath, musicPath, outPath);
    }
}
