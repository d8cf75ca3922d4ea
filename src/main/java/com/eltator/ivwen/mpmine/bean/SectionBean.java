package com.eltator.ivwen.mpmine.bean;

/** A section header row of a list: its title, which may change while the row is shown. */
public class SectionBean {
    private String title;

    public SectionBean(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
