/*
 * Data holder for a cover image URL, its crop value and a draft count, with public fields and
 * matching getters and setters.
 */
package com.eltator.ivwen.mpmine.bean;

public class MineCoverInfo {
    /**
     * The defaults of empty strings and zero mean a new instance never returns null until a setter
     * is given null.
     */
    public String coverImageUrl = "";
    public String coverCrop = "";
    public int draftCount = 0;
    public String getCoverImageUrl() {
        return coverImageUrl;
    }
    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }
    public int getDraftCount() {
        return draftCount;
    }
    public void setDraftCount(int draftCount) {
        this.draftCount = draftCount;
    }
    public String getCoverCrop() {
        return coverCrop;
    }
    public void setCoverCrop(String coverCrop) {
        this.coverCrop = coverCrop;
    }


}
