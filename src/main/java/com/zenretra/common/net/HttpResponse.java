package com.zenretra.common.net;

/** An HTTP answer: the request's code and the body text. */
public class HttpResponse {
    public int requestCode;
    public String body;

    public HttpResponse(int requestCode, String body) {
        this.requestCode = requestCode;
        this.body = body;
    }

    public interface ResponseCallback {
        void onResponse(Object response);

        void onFailure(Object error);
    }
}
