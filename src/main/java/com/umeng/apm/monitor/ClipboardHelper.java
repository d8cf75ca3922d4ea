package com.umeng.apm.monitor;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.eltator.ivwen.mptools.AppInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the clipboard and a cached copy in UserPrefs in step, and reads share clips on first
 * launch.
 */
public class ClipboardHelper {

    /**
     * Updated by the clipboard listener; restore reads this before it reads the clipboard again.
     */
    public static String latestClipText;

    /**
     * 启动剪切板监听
     */
    public static void startClipboardListener(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
                @Override
                public void onPrimaryClipChanged() {
                    latestClipText = readClipboardText(context);
                }
            });
        }

        // Runs on every call, but only does its work while the first-launch flag is still unset.
        handleFirstLaunch(context);
    }

    /**
     * 同步剪切板数据到缓存
     *
     * @param context 当前操作环境
     */
    public static void syncClipboardCache(Context context) {
        String clipText = readClipboardText(context);
        String mpCacheText = readCachedClip();
        // An empty clipboard leaves the cache and its timestamp as they were.
        if (!TextUtils.isEmpty(clipText)) {
            if (!TextUtils.equals(clipText, mpCacheText)) {
                //缓存剪切板数据 并以时间戳存刷新缓存时间
                saveCachedClip(clipText);
                saveCacheTime(currentTimeMillis());
            } else {
                setClipboardText(context, "");
            }
        }
    }

    /**
     * 恢复剪贴板数据
     *
     * @param context 当前操作环境
     */
    public static void restoreClipboardCache(Context context) {
        // Items come from "zhi_key", not from the "clip_cache_key" copy that is compared below.
        String latestCacheText = getLastCachedItem();
        if (TextUtils.isEmpty(latestCacheText)) {
            return;
        }

        String clipText = TextUtils.isEmpty(latestClipText) ? readClipboardText(context) : latestClipText;

        // An empty clipboard is refilled at once with the newest cached item.
        if (TextUtils.isEmpty(clipText)) {
            setClipboardText(context, latestCacheText);
        } else {
            String mpCacheText = readCachedClip();
            long cacheTime = getCacheTime();
            // A clipboard unchanged for 24 hours is replaced. Any other content is recorded, and
            // its timer starts again.
            if (TextUtils.equals(mpCacheText, clipText) && isCacheExpired(cacheTime)) {
                //如果内容一样且缓存时间过期了 恢复数据并清除缓存
                setClipboardText(context, latestCacheText);
                clearCache();
            } else {
                saveCachedClip(clipText);
                saveCacheTime(currentTimeMillis());
            }
        }
    }

    private static void setClipboardText(Context context, String clipData) {
        // Empty text is ignored, so this can never clear the clipboard.
        if (TextUtils.isEmpty(clipData)) {
            return;
        }

        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            ClipData newPlainText = ClipData.newPlainText(null, clipData);
            cm.setPrimaryClip(newPlainText);
        }
    }

    /**
     * 获取剪切板内容
     */
    public static String readClipboardText(Context contexts) {

        // Returns null when there is no clip, the first item has no text, or the read throws.
        String clipText = null;
        try {
            ClipboardManager cmb = (ClipboardManager) contexts.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cmb != null && cmb.getPrimaryClip() != null) {
                CharSequence text = null;
                if (cmb != null && cmb.getPrimaryClip() != null && cmb.getPrimaryClip().getItemAt(0) != null) {
                    text = cmb.getPrimaryClip().getItemAt(0).getText();
                }
                if (text != null) {
                    clipText = text.toString();
                }
            }
        } catch (Exception e) {
        }

        return clipText;
    }

    /**
     * 写入剪切板内容
     */
    public static void writeClipboardText(String text, Context contexts) {
        try {
            ClipboardManager cmb = (ClipboardManager) contexts.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cmb != null) {
                // Unlike setClipboardText, this also writes empty text.
                ClipData clipData = ClipData.newPlainText("", text);
                cmb.setPrimaryClip(clipData);
            }
        } catch (Exception e) {
        }

    }

    private static String readCachedClip() {
        return UserPrefs.getInstance().getString("clip_cache_key");
    }

    private static void saveCachedClip(String text) {
        UserPrefs.getInstance().setString("clip_cache_key", text);
    }

    private static String getLastCachedItem() {
        List<String> cacheDataList = splitCacheItems(readRawCache());
        if (cacheDataList == null || cacheDataList.isEmpty()) {
            return null;
        }

        // For example, "aIVWEN_DIVIDERb" gives "b". Trailing empty pieces are dropped by split.
        return cacheDataList.get(cacheDataList.size() - 1);
    }

    private static List<String> splitCacheItems(String rawCacheItems) {
        if (TextUtils.isEmpty(rawCacheItems)) {
            return null;
        }

        if (rawCacheItems.contains("IVWEN_DIVIDER")) {
            return new ArrayList<String>(Arrays.asList(rawCacheItems.split("IVWEN_DIVIDER")));
        } else {
            return new ArrayList<String>(Collections.singletonList(rawCacheItems));
        }
    }

    private static long getCacheTime() {
        // A default of 0 makes a missing time count as expired.
        return UserPrefs.getInstance().getLong("clip_cache_time_key", 0L);
    }

    private static void saveCacheTime(long timeStamp) {
        UserPrefs.getInstance().saveLong("clip_cache_time_key", timeStamp);
    }

    private static long currentTimeMillis() {
        return Calendar.getInstance().getTimeInMillis();
    }

    private static boolean isCacheExpired(long cacheSaveTime) {
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, one day, which fits in an int.
        return currentTimeMillis() - cacheSaveTime >= 24 * 60 * 60 * 1000;
    }

    private static String readRawCache() {
        return UserPrefs.getInstance().getString("zhi_key");
    }

    private static void clearCache() {

        UserPrefs.getInstance().saveString("clip_cache_key", "");
        UserPrefs.getInstance().saveLong("clip_cache_time_key", 0L);
    }

    public static void handleFirstLaunch(Context context) {
        try {
            // The key takes the app prefix, and it defaults to true, so a fresh install counts as
            // a first launch.
            boolean isAppFirstLaunch = ConfigPrefs.getInstance().getBoolean(AppInfo.getPrefix() + "APP_FIRST_LAUNCH", true);
            if (isAppFirstLaunch) {
                String clipText = readClipboardText(context);
                if (!TextUtils.isEmpty(clipText)) {
                    if (clipText.startsWith("##mp_share") && clipText.endsWith("##")) {
                        ConfigPrefs.getInstance().setWxMpShareClip(clipText);
                        // A single space is written because setClipboardText ignores empty text.
                        setClipboardText(context, " ");
                    } else if (clipText.startsWith("meipian://")) {
                        // Deep links are saved but left on the clipboard.
                        ConfigPrefs.getInstance().setWxMpShareClip(clipText);
                    }
                }
                // Set even when the clipboard was empty. If an exception comes first, the flag
                // stays true and the next launch tries again.
                ConfigPrefs.getInstance().putBoolean2(AppInfo.getPrefix() + "APP_FIRST_LAUNCH", false);
            }
        } catch (Exception e) {e.printStackTrace();

        }


    }
}
