package com.zenroto.sdk.essent.module;

import com.zenroto.sdk.support.HttpCallback;
import com.zenroto.sdk.support.LogUtil;

class ConfigCallback extends HttpCallback<String> {
    final ConfigLoader owner;

    ConfigCallback(ConfigLoader loader) {
        this.owner = loader;
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        LogUtil.debug("" + response);
        owner.handleConfigResponse(owner.context, response);
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
        LogUtil.error(strMsg);
    }
}
