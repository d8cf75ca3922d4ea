package com.eltator.mplogin.service;

/**
 * Holds the listener type of the account requests. An OnRespListener is a ResultListener whose
 * implementations say success/failed; callers may use either pair of names.
 */
public abstract class BaseRequest {

    public interface OnRespListener<T> extends ResultCallbacks.ResultListener<T> {
        void success(T data);

        void failed(int errorCode);

        @Override
        default void onSuccess(T data) {
            success(data);
        }

        @Override
        default void onError(int errorCode) {
            failed(errorCode);
        }
    }
}
