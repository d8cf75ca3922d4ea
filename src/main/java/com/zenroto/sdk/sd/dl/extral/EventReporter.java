package com.zenroto.sdk.sd.dl.extral;

import android.content.Context;
import android.util.Log;

import com.zenroto.sdk.sd.dl.domain.DownloadInfo;

/** Notes a download event in the log. */
public final class EventReporter {
    public static void report(String event, Context context, DownloadInfo info) {
        Log.i("MtSdk", event + " " + (info == null ? "" : info.getId()));
    }
}
