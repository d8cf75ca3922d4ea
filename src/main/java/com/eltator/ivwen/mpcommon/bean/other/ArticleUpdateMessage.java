package com.eltator.ivwen.mpcommon.bean.other;

/** An article's praise state and counts changed. */
public class ArticleUpdateMessage {
    public String articleId;
    public int isPraised;
    public int commentCount;
    public int praiseCount;
    public int shareCount;

    public ArticleUpdateMessage(String articleId, int isPraised, int commentCount, int praiseCount, int shareCount) {
        this.articleId = articleId;
        this.isPraised = isPraised;
        this.commentCount = commentCount;
        this.praiseCount = praiseCount;
        this.shareCount = shareCount;
    }
}
