package com.umeng.apm.monitor;

/** The article-removed message (EventArticleForceDelete) under the short name that its senders use. */
public class aru extends EventArticleForceDelete {
    public aru(String maskId) {
        super(maskId);
    }
}
