package com.umeng.apm.monitor;

/**
 * EventBus message from the cover editor: the new cover of the article being set up, as its crop
 * value and its image address, in that order (ArticleSettingModel.updateCoverMessage(crop, cover)).
 */
public class ArticleCoverEditMessage {
    private final String crop;
    private final String cover;

    public ArticleCoverEditMessage(String crop, String cover) {
        this.crop = crop;
        this.cover = cover;
    }

    public String getCoverPath() {
        return crop;
    }

    public String getCoverType() {
        return cover;
    }

    public String getCoverUrl() {
        return cover;
    }

    public String getCoverId() {
        return cover;
    }
}
