/*
 * Wraps one article id string, set once by the constructor and afterwards only readable.
 */
package com.eltator.ivwen.mpcommon.bean.other;

public class ArticleIdBean {
    private String articleId = null;

    public ArticleIdBean(String articleId) {
        this.articleId = articleId;
    }

    public String getArticleId() {
        return articleId;
    }
}
