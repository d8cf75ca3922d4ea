package com.mob.adsdk.draw;

import java.util.List;

public interface DrawAdListener {
    void onDrawFeedAdLoad(List<DrawFeedAd> ads);

    void onError(int code, String msg);
}
