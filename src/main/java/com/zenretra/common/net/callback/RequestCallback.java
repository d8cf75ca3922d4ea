package com.zenretra.common.net.callback;

public interface RequestCallback {
}
