package com.eltator.ivwen.mpcommon.bean.appold;

/** The work a statistics page asks to open: its statistics id, title, article id and cover. */
public class DataStatisticsParams {
    public String statId;
    public String articleTitle;
    public String articleId;
    public String coverImage;
}
