package com.zenretra.common.net;

public class HttpResponse {
    public static interface ResponseCallback {
    }
}
