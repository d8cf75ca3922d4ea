package com.umeng.apm.monitor;

import java.io.Closeable;

/** Stream helpers. */
public final class StreamUtils {
    private StreamUtils() {
    }

    /** Closes each stream that is not null, ignoring errors. */
    public static void closeQuietly(Closeable... streams) {
        if (streams == null) {
            return;
        }
        for (Closeable stream : streams) {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
