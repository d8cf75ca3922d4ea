package com.eltator.ivwen.explorer.engine;

/**
 * One page of the web view's history.
 */
public class WebHistoryItem {
    private final String url;
    private final String originalUrl;
    private final String title;

    public WebHistoryItem(String url, String originalUrl, String title) {
        this.url = url;
        this.originalUrl = originalUrl;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public String getTitle() {
        return title;
    }
}
