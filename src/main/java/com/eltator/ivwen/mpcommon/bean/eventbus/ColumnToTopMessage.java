package com.eltator.ivwen.mpcommon.bean.eventbus;

/** The tab of the "me" page with this title was tapped again: its list scrolls to the top. */
public class ColumnToTopMessage {
    public String title;

    public ColumnToTopMessage(String title) {
        this.title = title;
    }
}
