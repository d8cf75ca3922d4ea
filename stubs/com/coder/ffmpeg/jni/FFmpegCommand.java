/* Stand-in for FFmpegCommand (com.github.AnJoiner:FFmpegCommand, not served here): there is no native
 * FFmpeg on this host, so every command fails at once through the callback's onError. */
package com.coder.ffmpeg.jni;

import com.coder.ffmpeg.call.CommonCallBack;

public final class FFmpegCommand {
    private FFmpegCommand() {
    }

    public static void runAsync(String[] cmd, CommonCallBack callBack) {
        if (callBack != null) {
            callBack.onError(new UnsupportedOperationException("FFmpeg is not available"));
        }
    }
}
