package com.umeng.apm.monitor;

import com.eltator.ivwen.share.Data.MPShareData;

/**
 * Hears how a share ended. Every callback does nothing by default, so a listener implements only
 * the ones it needs; the short and platform-specific names lead to the three main ones
 * (onSuccess, onCancel, onError). Error codes are those of the share services, e.g. 1002 (share
 * failed), 1006 (image not loaded), 1009 (app missing), 1010 (unsupported).
 */
public interface MPShareListener extends ShareResultListener {

    default void onSuccess(MPShareData shareData) {
    }

    default void onCancel() {
    }

    default void onError(int code) {
    }

    default void a(MPShareData shareData) {
        onSuccess(shareData);
    }

    default void a(int code) {
        onError(code);
    }

    default void a() {
        onCancel();
    }

    default void onShareSuccess(MPShareData shareData) {
        onSuccess(shareData);
    }

    default void onShareResult(MPShareData shareData) {
        onSuccess(shareData);
    }

    default void onShareCancel() {
        onCancel();
    }

    default void onShareError(int code) {
        onError(code);
    }

    /** A service's result code right after sending: the current platform, or an error code. */
    default void onResult(int code) {
    }

    default void onShareSuccess(String platform) {
    }

    default void onShareFailed(String platform) {
    }

    default void onShareCancel(String platform) {
    }

    default void onInit(int platform) {
    }

    default void onStart(int platform) {
    }

    default void onSuccess(int platform) {
    }

    default void onError(int platform, String message, Throwable throwable) {
    }

    default void onCancel(int platform) {
    }
}
