// Stand-in for Pangle ads SDK, renamed "vk" build (com.bykv.vk.openvk): only the members the app calls. Loads nothing.
package com.bykv.vk.openvk;

import android.view.View;

public interface TTVfObject extends TTNtObject {
    View getAdView();
    TTImage getVideoCoverImage();
}
