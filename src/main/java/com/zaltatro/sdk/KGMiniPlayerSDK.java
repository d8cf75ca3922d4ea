/*
 * Keeps process-wide SDK state in static fields: the application, the two credentials and a lazily
 * built singleton that caches one media proxy. init must run first, because getAppContext throws
 * an Error while no application is stored, and the proxy builder reads that application for its
 * cache directory. fetchData gives each request to a new fetcher, which answers through the
 * listener.
 */
package com.zaltatro.sdk;

import sdk.media.proxy.cache.CacheStorage;
import sdk.media.proxy.cache.FeedCardListener;

import android.app.Application;

import com.zaltatro.sdk.common.uitls.HttpClientUtil;
import com.zaltatro.sdk.protocol.IMusicInfoProtocolListener;
import com.umeng.apm.monitor.MusicInfoFetcher;
import com.umeng.apm.monitor.MusicSdkEnvironment;
import com.umeng.apm.monitor.MusicSdkSettings;
import com.umeng.apm.monitor.p;
import com.umeng.apm.monitor.u;

public class KGMiniPlayerSDK {
    public static final String TAG = "KGLog-KGMiniPlayerSDK";
    public static Application mContext;
    public static volatile KGMiniPlayerSDK KGMiniPlayerSDK;
    public static String kugou_appid;
    public static String kugou_secreKey;
    public FeedCardListener proxy;

    /**
     * Double-checked locking on the volatile field builds the instance at most once, so the SSL
     * handshake setup runs only on that first creation.
     */
    public static KGMiniPlayerSDK getInstance() {
        if (KGMiniPlayerSDK == null) {
            synchronized (KGMiniPlayerSDK.class) {
                if (KGMiniPlayerSDK == null) {
                    KGMiniPlayerSDK = new KGMiniPlayerSDK();
                    HttpClientUtil.handleSSLHandshake();
                }
            }
        }
        return KGMiniPlayerSDK;
    }

    /**
     * Calling init again overwrites the stored application and credentials and reruns both setup
     * calls.
     */
    public static void init(Application context, String appkey, String secretKey) {
        if (KGMiniPlayerSDK == null) {
            getInstance();
        }
        mContext = context;
        kugou_appid = appkey;
        kugou_secreKey = secretKey;
        new p().a();
        MusicSdkSettings.a().a(MusicSdkEnvironment.c);
    }

    public static Application getAppContext() {
        if (mContext == null) {
            throw new Error("请先调用init,初始化MiniPlayerSDK");
        }
        return mContext;
    }

    /**
     * Reuses the proxy held by the singleton and builds it only while that field is still null.
     */
    public static FeedCardListener getProxy() {
        FeedCardListener proxy;
        if (getInstance().proxy == null) {
            getInstance().proxy = getInstance().newProxy();
            proxy = getInstance().proxy;
        } else {
            proxy = getInstance().proxy;
        }
        return proxy;
    }

    public void fetchData(String hash, String albumid, IMusicInfoProtocolListener listener) {
        new MusicInfoFetcher().a(hash, albumid, listener);
    }

    private FeedCardListener newProxy() {
        return new FeedCardListener.Builder(mContext).directory(CacheStorage.directoryOf(mContext)).handler(new u()).build();
    }
}
