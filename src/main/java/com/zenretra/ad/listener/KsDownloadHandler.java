package com.zenretra.ad.listener;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * The Kuaishou download listener of a native ad, made as a proxy: each download event is passed
 * to the loader's status listener (onResult(isDownloadAd, progress, 0)).
 */
final class KsDownloadHandler implements InvocationHandler {
    private final MultiNetworkNativeAdLoader loader;

    KsDownloadHandler(MultiNetworkNativeAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        if (method.getDeclaringClass() == Object.class) {
            switch (method.getName()) {
                case "hashCode": return System.identityHashCode(proxy);
                case "equals": return proxy == args[0];
                default: return "KsDownloadHandler";
            }
        }
        if (loader.statusListener != null) {
            int progress = "onProgressUpdate".equals(method.getName()) && args != null && args.length > 0 ? (Integer) args[0]
                    : "onDownloadFinished".equals(method.getName()) || "onInstalled".equals(method.getName()) ? 100 : 0;
            loader.statusListener.onResult(true, progress, 0);
        }
        return null;
    }
}
