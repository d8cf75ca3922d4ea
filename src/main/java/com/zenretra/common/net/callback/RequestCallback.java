package com.zenretra.common.net.callback;

public interface RequestCallback {
    void onSuccess(Object response);

    void onFailure(Object error);
}
