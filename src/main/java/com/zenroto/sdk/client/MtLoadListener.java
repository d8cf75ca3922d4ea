package com.zenroto.sdk.client;

import java.util.List;

public interface MtLoadListener {
    void adLoaded(List<MtNativeInfo> ads);

    void loadFailed(MtError error);
}
