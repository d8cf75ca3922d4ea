// Stand-in for Pangle ads SDK, renamed "vk" build (com.bykv.vk.openvk): only the members the app calls. Loads nothing.
package com.bykv.vk.openvk;

import java.util.List;

public interface TTVfNative {
    interface VfListListener {
        void onError(int code, String msg);
        void onVfListLoad(List<TTVfObject> ads);
    }

    interface RdVideoVfListener {
        void onError(int code, String msg);
        void onRdVideoVrLoad(TTRdVideoObject ad);
        void onRdVideoCached();
    }
}
