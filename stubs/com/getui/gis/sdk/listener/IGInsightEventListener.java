// Stand-in for Getui GInsight's init callback (closed SDK).
package com.getui.gis.sdk.listener;

public interface IGInsightEventListener {
    void onSuccess(String clientId);

    void onError(String error);
}
