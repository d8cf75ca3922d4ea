// Stand-in for Pangle ads SDK, renamed "vk" build (com.bykv.vk.openvk): only the members the app calls. Loads nothing.
package com.bykv.vk.openvk;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

public interface TTNtObject {
    String getTitle();
    String getDescription();
    String getSource();
    String getButtonText();
    TTImage getIcon();
    List<TTImage> getImageList();
    int getImageMode();
    Map<String, Object> getMediaExtraInfo();
    void registerViewForInteraction(ViewGroup container, View clickView, AdInteractionListener l);
    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, AdInteractionListener l);

    interface AdInteractionListener {
        void onClicked(View view, TTNtObject ad);
        void onCreativeClick(View view, TTNtObject ad);
        void onShow(TTNtObject ad);
    }
}
