package com.eltator.ivwen.mpcommon.bean.other;

import java.io.Serializable;

/**
 * A topic to pick for a work. rcmded tells the kind of row (recommended, recent ...; -1 "not joining", -2
 * "leave the topic", -100 the "more topics" button); oldId / oldName keep the topic the work was in before.
 */
public class TopicSelectionItemBean implements Serializable {
    public int id;
    public String name = "";
    public int rcmded;
    public int oldId;
    public String oldName = "";
    public int times;
    public String model_source = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRcmded() {
        return rcmded;
    }

    public void setRcmded(int rcmded) {
        this.rcmded = rcmded;
    }
}
