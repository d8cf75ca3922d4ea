/* Stand-in for FFmpegCommand (com.github.AnJoiner:FFmpegCommand, not served here): the callback of one command. */
package com.coder.ffmpeg.call;

public class CommonCallBack {
    public void onStart() {
    }

    public void onProgress(int progress, long pts) {
    }

    public void onComplete() {
    }

    public void onCancel() {
    }

    public void onError(Throwable error) {
    }
}
