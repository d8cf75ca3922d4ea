/*
 * Serializable article record whose JSON keys are mapped onto public fields through Gson
 * SerializedName annotations, covering title, cover, counters and on/off switches. The no-argument
 * constructor gives every String field an empty string and turns several switches on. Gson builds
 * instances through that constructor, so keys missing from the input keep these defaults. getURL
 * joins a host read from ConfigStore with the article id, while getShareURL is left for subclasses
 * such as OthersArticle to supply.
 */
package com.eltator.ivwen.editor.bean;

import com.google.gson.annotations.SerializedName;
import com.umeng.apm.monitor.ConfigStore;

import java.io.Serializable;
import java.util.Date;

public class BaseArticle implements Serializable {
    @SerializedName("title") public String mTitle;
    @SerializedName("cover_img_url") public String mCoverImgURL;

    /**
     * Has no SerializedName, unlike its neighbours. create_time below is a separate long, and no
     * code here keeps the two in step.
     */
    public Date mCreateTime;
    public long create_time;
    @SerializedName("article_id") public String mArticleID;
    @SerializedName("visit_count") public int mVisitCount;
    @SerializedName("praise_count") public int mPraiseCount;
    @SerializedName("comment_count") public int mCommentCount;
    @SerializedName("rcmd_state") public int mRcmdMark;
    @SerializedName("category_id") public int mCategoryID;
    public int theme;
    public int commentState;
    @SerializedName("gift_switch") public int flowerState;
    @SerializedName("cover_crop") public String mCoverCrop;
    @SerializedName("container_id") public int mContainerId;
    public int mShareCount;
    public int state;

    @SerializedName("enable_watermark") public int enable_watermark;//（0为关闭，1为开启）水印
    @SerializedName("enable_download") public int enable_download;//开启|默认开启
    @SerializedName("share_with_nickname") public int share_with_nickname;
    /**
     * The initializer and the constructor both use -1, so the value holds no matter which
     * constructor runs.
     */
    @SerializedName("origin_status") public int origin_status = -1;

    public BaseArticle(){
        mTitle = "";
        mCoverImgURL = "";
        mCreateTime = new Date();
        mArticleID = "";
        mVisitCount = 0;
        mPraiseCount = 0;
        mCommentCount = 0;
        mRcmdMark = 0;
        mCategoryID = 0;
        // The comment, gift and download switches and the container id start at 1. theme, state,
        // mShareCount and create_time are never set here and stay 0.
        commentState = 1;
        flowerState = 1;
        mCoverCrop = "";
        mContainerId = 1;
        enable_watermark = 0;
        enable_download = 1;
        share_with_nickname = 0;
        origin_status = -1;
    }

    public String getCoverCrop() {
        return mCoverCrop;
    }

    public void setCoverCrop(String mCoverCrop) {
        this.mCoverCrop = mCoverCrop;
    }

    public int getCommentState() {
        return commentState;
    }

    public void setCommentState(int commentState) {
        this.commentState = commentState;
    }

    public int getFlowerState() {
        return flowerState;
    }

    public void setFlowerState(int flowerState) {
        this.flowerState = flowerState;
    }

    public String getTitle(){
        return mTitle;
    }

    public String getCoverImgURL(){
        return mCoverImgURL;
    }

    public Date getCreateTime(){
        return mCreateTime;
    }

    public String getArticleID(){
        return mArticleID;
    }

    public int getVisitCount(){
        return mVisitCount;
    }

    public int getPraiseCount(){
        return mPraiseCount;
    }

    public int getCommentCount(){ return mCommentCount; }

    public void setCommentCount(int commentCount) {
        mCommentCount = commentCount;
    }

    public void setPraiseCount(int praiseCount) {
        mPraiseCount = praiseCount;
    }

    public int getRcmd(){
        return mRcmdMark;
    }

    public String getURL() {
        return "https://" + ConfigStore.a().S() + "/" + mArticleID;
    }

    public void setCategoryID(int id){
        mCategoryID = id;
    }

    public int getCategoryID(){
        return mCategoryID;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setmCoverImgURL(String mCoverImgURL) {
        this.mCoverImgURL = mCoverImgURL;
    }
    /**
     * Only create_time changes; mCreateTime keeps its previous value.
     */
    public void setCreate_time(long create_time){
        this.create_time = create_time;
    }

    public void setmArticleID(String mArticleID) {
        this.mArticleID = mArticleID;
    }

    public void setmVisitCount(int mVisitCount) {
        this.mVisitCount = mVisitCount;
    }

    public void setmRcmdMark(int mRcmdMark) {
        this.mRcmdMark = mRcmdMark;
    }

    public int getContainerId() {
        return mContainerId;
    }

    public void setContainerId(int mContainerId) {
        this.mContainerId = mContainerId;
    }

    public int getShareCount() {
        return mShareCount;
    }

    public void setShareCount(int shareCount) {
        mShareCount = shareCount;
    }

    /**
     * The base version returns an empty string; OthersArticle overrides it to build a real share
     * link.
     */
    public String getShareURL() {
        return "";
    }
}
