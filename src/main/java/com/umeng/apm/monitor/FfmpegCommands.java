/*
 * Builds ffmpeg argument arrays by formatting one command line and splitting it on single spaces.
 * One command joins audio files, the other mixes two audio tracks, and both return argument lists
 * rather than running anything.
 */
package com.umeng.apm.monitor;

import java.util.List;

public class FfmpegCommands {

    public static String[] buildConcatCommand(List<String> paths, String outputFile) {
        // With no input files, it returns null, not an empty array, so callers must check for
        // null.
        if (paths == null || paths.size() == 0) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("concat:");
        for (String path : paths) {
            builder.append(path);
            builder.append("|");
        }
        // Drops the trailing "|": ["a.aac", "b.aac"] gives "concat:a.aac|b.aac". Because the
        // result is split on spaces, a path containing a space becomes several arguments.
        String paths2 = builder.substring(0, builder.length() - 1);
        return String.format("ffmpeg -y -i %s -acodec copy %s", paths2, outputFile).split(" ");
    }

    /**
     * 将原视频的音频和MV的音频混合
     *
     */
    public static String[] buildAmixCommand(String sourcePath, String mvPath, String outPath) {
        //ffmpeg -i kt_1449532361418_50173.aac -i video.aac -filter_complex amix=inputs=2:duration=first -strict -2 video.aac
        return String.format("ffmpeg -i %s -i %s -filter_complex amix=inputs=2:duration=first -strict -2 %s", sourcePath, mvPath, outPath).split(" ");
    }
}
