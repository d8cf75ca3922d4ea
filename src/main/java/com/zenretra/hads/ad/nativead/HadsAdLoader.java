package com.zenretra.hads.ad.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zenretra.ad.config.AdConfig;
import com.zenretra.api.core.nativead.QaNativeAdBaseView;
import com.zenretra.common.net.HttpClient;
import com.zenretra.hads.net.request.DefaultHttpParams;

import java.util.List;

/** A native ad of the hads network: the native loader fills adConfig and listener, then requests it. */
public class HadsAdLoader {
    public Context context;
    public AdConfig adConfig;
    public HadsLoadCallbackApi listener;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public HadsAdLoader(Context context) {
        this.context = context;
    }

    /** Sends each url (a tracking report) and forgets it. */
    public static void reportUrls(List<String> urls) {
        if (urls == null) return;
        for (String url : urls) HttpClient.send(url, 261, new DefaultHttpParams(), null);
    }

    /** The ad is shown in container: its exposure is told now, and a click on any click view is told. */
    public void bindView(QaNativeAdBaseView container, List<View> clickViews, List<View> extraViews, final HadsProgressCallback callback) {
        if (callback == null) return;
        if (clickViews != null) {
            for (View v : clickViews) v.setOnClickListener(x -> callback.onClick());
        }
        callback.onExposure();
    }

    /** Requests the ad; the hads server is not reachable here, so it answers "no fill". */
    public class LoadTask implements Runnable {
        private final AdConfig config;

        public LoadTask(Context context, AdConfig config) {
            this.config = config;
        }

        @Override
        public void run() {
            if (listener != null) listener.onError("no fill");
        }
    }
}
