/* Stand-in for the WeCom (WeWork) share SDK (com.tencent.wework.api, not served on Maven Central): WeCom is never installed here, so nothing is sent. */
package com.tencent.wework.api;

import android.content.Context;

import com.tencent.wework.api.model.WWBaseMessage;

public class WWAPIFactory {
    private WWAPIFactory() {
    }

    public static IWWAPI createWWAPI(Context context) {
        return new IWWAPI() {
            @Override
            public boolean registerApp(String schema) {
                return false;
            }

            @Override
            public boolean isWWAppInstalled() {
                return false;
            }

            @Override
            public boolean sendMessage(WWBaseMessage message, IWWAPIEventHandler handler) {
                return false;
            }
        };
    }
}
