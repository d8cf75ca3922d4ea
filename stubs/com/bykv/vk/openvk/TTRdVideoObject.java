// Stand-in for Pangle ads SDK, renamed "vk" build (com.bykv.vk.openvk): only the members the app calls. Loads nothing.
package com.bykv.vk.openvk;

public interface TTRdVideoObject {
    void setRdVrInteractionListener(RdVrInteractionListener l);

    interface RdVrInteractionListener {
        void onShow();
        void onVideoBarClick();
        void onClose();
        void onVideoComplete();
        void onVideoError();
        void onRdVerify(boolean verify, int amount, String name, int errorCode, String errorMsg);
        void onSkippedVideo();
    }
}
