package com.eltator.ivwen.explorer;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Map;

/**
 * Base of the JS handlers: each is an ARouter provider under "/js/{action}" that
 * RouterBridgeHandler finds for the page's action and calls with its params.
 */
public abstract class BaseBridgeService implements IProvider {
    protected Context mContext;

    @Override
    public void init(Context context) {
        mContext = context;
    }

    public abstract void go(BridgeCompatPlugin plugin, String path, Map<String, Object> params, CallBackFunction callback);
}
