package com.eltator.ivwen.explorer.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * A copy of the web view's history, whatever the engine.
 */
public class WebBackForwardList {
    private final List<WebHistoryItem> items = new ArrayList<>();
    private final int currentIndex;

    public WebBackForwardList(android.webkit.WebBackForwardList list) {
        if (list != null) {
            for (int i = 0; i < list.getSize(); i++) {
                android.webkit.WebHistoryItem item = list.getItemAtIndex(i);
                items.add(new WebHistoryItem(item.getUrl(), item.getOriginalUrl(), item.getTitle()));
            }
            currentIndex = list.getCurrentIndex();
        } else {
            currentIndex = -1;
        }
    }

    public int getSize() {
        return items.size();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public WebHistoryItem getCurrentItem() {
        return currentIndex >= 0 && currentIndex < items.size() ? items.get(currentIndex) : null;
    }

    public WebHistoryItem getItemAtIndex(int index) {
        return items.get(index);
    }
}
