/*
 * Reads, clears and sets the system clipboard's primary clip as plain text. Every method catches
 * all exceptions: reads then return null, and writes do nothing.
 */
package com.eltator.ivwen.mptools;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtils {

    /**
     * Returns the text of the clip's first item, or null when there is no clipboard service, no
     * clip, no item or no text. An empty clip makes getItemAt(0) throw, which also gives null.
     */
    public static String getClipboardText(Context context) {
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm != null) {
                ClipData clip = cm.getPrimaryClip();
                if (clip != null) {
                    ClipData.Item item = cm.getPrimaryClip().getItemAt(0);
                    if (item != null) {
                        CharSequence sequence = item.getText();
                        if (sequence != null) {
                            return sequence.toString();
                        }
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }

        return null;
    }

    /**
     * Replaces an existing clip with empty plain text; does nothing when the clipboard has no
     * clip.
     */
    public static void clearClipboard(Context context) {
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm != null) {
                ClipData clip = cm.getPrimaryClip();
                if (clip != null) {
                    cm.setPrimaryClip(ClipData.newPlainText(null, ""));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Replaces the current clip with content as plain text with no label.
     */
    public static void copyToClipboard(Context context, String content) {
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm != null) {
                cm.setPrimaryClip(ClipData.newPlainText(null, content));
            }
        } catch (Exception e) {
        }
    }
}
