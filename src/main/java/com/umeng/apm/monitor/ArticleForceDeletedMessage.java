package com.umeng.apm.monitor;

/** The article-removed message (EventArticleForceDelete) under the short name that its senders use. */
public class ArticleForceDeletedMessage extends EventArticleForceDelete {
    public ArticleForceDeletedMessage(String maskId) {
        super(maskId);
    }
}
