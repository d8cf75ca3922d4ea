package com.zenretra.common.net.callback;

public interface ResponseCallback {
    void onSuccess(Object response);

    void onFailure(Object error);
}
