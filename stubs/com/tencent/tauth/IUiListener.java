/* Stand-in for the QQ Connect open SDK (com.tencent.tauth / com.tencent.connect, not served on Maven Central): QQ is never installed here; sign-in and share end as cancelled, nothing is sent. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
