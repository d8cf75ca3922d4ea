/*
 * Static UI and system helpers: a press animation, URL checking, an input length limit that warns
 * with a toast, a one-item copy menu, and a screen wake lock shared by the acquire and release
 * calls. The wake lock is created once and kept in a static field, so one release undoes any
 * number of acquires.
 */
package com.eltator.mpfoundation.utils;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.PowerManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import com.eltator.mpui.AppContextHolder;
import com.eltator.mpui.R;
import com.umeng.apm.monitor.ListMenuDialog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MiscUtils {

    private static PowerManager.WakeLock wakeLock = null;

    public static void playPressAnimation(Context context, View view) {
        if (view != null) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_press_scale);
            view.startAnimation(animation);
        }
    }

    /**
     * Rejects empty input, any URL containing service.example, and schemes other than http or
     * https. Whatever is left must match Patterns.WEB_URL in full.
     */
    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.contains("service.example")) {
            return false;
        }
        if (!url.startsWith("https://") && !url.startsWith("http://")) {
            return false;
        }
        Pattern pattern = Patterns.WEB_URL;
        Matcher matcher = pattern.matcher(url);
        return matcher.matches();
    }

    public static InputFilter createLengthFilter(int maxLength) {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // keep is the room left after the replaced span is removed. With maxLength 10, an
                // 8-character field, nothing replaced and the 4-character source abcd, keep is 2,
                // so only ab is inserted and a toast is shown.
                int keep = maxLength - (dest.length() - (dend - dstart));
                if (keep <= 0) {
                    AppContextHolder.Companion.showToast("最多输入" + maxLength + "个字");
                    return "";
                } else if (keep >= end - start) {
                    return null; // keep original
                } else {
                    keep += start;
                    // Drops the last character when the cut would split a surrogate pair. If that
                    // leaves nothing, the insert is refused.
                    if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                        --keep;
                        if (keep == start) {
                            AppContextHolder.Companion.showToast("最多输入" + maxLength + "个字");
                            return "";
                        }
                    }
                    AppContextHolder.Companion.showToast("最多输入" + maxLength + "个字");
                    return source.subSequence(start, keep);
                }
            }
        };
    }

    public static void showCopyDialog(Activity activity, String title) {
        final ArrayList<String> menuItems = new ArrayList<String>();
        menuItems.add("复制");
        final ListMenuDialog menuDialog = new ListMenuDialog(activity);
        menuDialog.a(menuItems, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ("复制".equals(menuItems.get(position))) {
                    ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(title);
                }
                // The toast appears for any clicked item, though the text is copied only for the
                // copy item.
                AppContextHolder.Companion.showToast("已复制");
                menuDialog.a();
            }
        });
    }

    public static void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) AppContextHolder.Companion.getContext().getSystemService(Context.POWER_SERVICE);
            if (powerManager != null) {
                int flag = PowerManager.SCREEN_BRIGHT_WAKE_LOCK;
                wakeLock = powerManager.newWakeLock(flag, "com.eltator.ivwen:WakeLock");
            }
        }
        if (wakeLock != null) {
            // Because the lock is not reference counted, repeated acquires are undone by a single
            // release. acquire is called without a timeout.
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire();
        }
    }

    public static void releaseWakeLock() {
        try {
            if (wakeLock != null) {
                // Any exception from release, such as on a lock that is not held, is swallowed.
                wakeLock.release();
            }
        } catch (Exception e) {
        }
    }

}
