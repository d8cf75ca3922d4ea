/*
 * Article record that adds domain and author fields to BaseArticle. Its article link appends
 * values read from bct.a() as query parameters. Its share link prefers a host from bct.a().ax()
 * over the article's own domain.
 */
package com.eltator.ivwen.editor.bean;

import com.google.gson.annotations.SerializedName;
import com.umeng.apm.monitor.bct;

import java.io.Serializable;
import java.util.Date;

public class OthersArticle extends BaseArticle implements Serializable {
    @SerializedName("domain") protected String mDomain;
    @SerializedName("author_id") protected String mAuthorID;
    @SerializedName("author") protected String mAuthorName;
    @SerializedName("author_head") protected String mAuthorHead;

    public OthersArticle(){
    }

    /**
     * A null title, cover URL or id becomes an empty string. Domain, author fields, createTime and
     * coverCrop are stored as given and may be null. Fields not passed, such as flowerState and
     * mContainerId, keep the defaults set by super().
     */
    public OthersArticle(String title, String coverImgURL, Date createTime, String articleID,
                         int visitCount, int praiseCount, int commentCount, int rcmd, String domain,
                         String author, String authorID, String authorHead,int categoryID,
                         int commentState, String coverCrop){
        super();

        mTitle = title == null? "" : title;
        mCreateTime = createTime;
        mCoverImgURL = coverImgURL == null? "": coverImgURL;
        mArticleID = articleID == null? "" : articleID;
        mVisitCount = visitCount;
        mPraiseCount = praiseCount;
        mCommentCount = commentCount;
        mRcmdMark = rcmd;
        mDomain = domain;

        mAuthorID = authorID;
        mAuthorName = author;
        mAuthorHead = authorHead;

        mCategoryID = categoryID;
        this.commentState = commentState;
        mCoverCrop = coverCrop;
    }

    /**
     * Builds a record that holds only an id, with a new Date and empty strings elsewhere. A null
     * id becomes an empty string.
     */
    public OthersArticle(String articleID){
        super();

        mArticleID = articleID == null? "" : articleID;
        mCreateTime = new Date();
        mCoverImgURL = "";
        mVisitCount = 0;
        mPraiseCount = 0;
        mCommentCount = 0;
        mRcmdMark = 0;
        mDomain = "";

        mAuthorID = "";
        mAuthorName = "";
        mAuthorHead = "";
        mCategoryID = 0;
        commentState = 1;
    }

    public String getDomain(){
        return mDomain;
    }

    public String getAuthorName(){
        return mAuthorName;
    }

    public String getAuthorID() {
        return mAuthorID;
    }

    public String getAuthorHead() {
        return mAuthorHead;
    }

    @Override
    public String getURL() {
        // The host comes from the base URL, not from mDomain. The same bct.a().i() value is sent
        // as both user and user_id.
        String super_string = super.getURL() + "?from=appviewrcmd&user=" + bct.a().i()
                + "&user_id=" + bct.a().i()
                + "&utm_medium=sampleapp_android";
        // guest_id is appended only when bct.a().z() is true, and it is then the last parameter.
        if (bct.a().z())
            super_string += "&guest_id=" + bct.a().k();
        return super_string;
    }

    @Override
    public String getShareURL() {
        String share_domain = bct.a().ax();
        String using_domain = (share_domain == null  || share_domain.isEmpty())? mDomain : share_domain;
        return "https://" + using_domain + "/" + mArticleID
                + "?share_from=others";
    }

    public void setmDomain(String mDomain) {
        this.mDomain = mDomain;
    }

    public void setmAuthorName(String mAuthorName) {
        this.mAuthorName = mAuthorName;
    }

    public void setmAuthorID(String mAuthorID) {
        this.mAuthorID = mAuthorID;
    }

    public void setmAuthorHead(String mAuthorHead) {
        this.mAuthorHead = mAuthorHead;
    }
}
