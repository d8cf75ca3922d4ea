package com.umeng.apm.monitor;

import android.content.Context;

/**
 * Short names for {@link ClipboardHelper}.
 */
public final class ClipboardAccess {

    private ClipboardAccess() {
    }

    /** Starts listening to clipboard changes and handles a first-launch share clip. */
    public static void a(Context context) {
        ClipboardHelper.startClipboardListener(context);
    }

    /** Copies the clipboard text into the cache. */
    public static void b(Context context) {
        ClipboardHelper.syncClipboardCache(context);
    }

    /** Puts the cached text back on the clipboard when it was emptied or left unchanged for a day. */
    public static void c(Context context) {
        ClipboardHelper.restoreClipboardCache(context);
    }

    /** The clipboard text, or null when there is none. */
    public static String d(Context context) {
        return ClipboardHelper.readClipboardText(context);
    }

    /** Writes text to the clipboard (empty text clears it). */
    public static void a(String text, Context context) {
        ClipboardHelper.writeClipboardText(text, context);
    }
}
