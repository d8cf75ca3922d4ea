package com.eltator.ivwen.explorer;

/**
 * The reply channel of one bridge message: the data handed to onCallBack goes back to the page
 * (or, for a native-to-page call, comes back from it).
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
