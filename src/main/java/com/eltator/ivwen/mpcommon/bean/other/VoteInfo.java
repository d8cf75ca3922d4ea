package com.eltator.ivwen.mpcommon.bean.other;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * A vote in an article: its question (desc), its options in order (key -> text), its kind (type 0: single
 * choice, 1: no limit, n > 1: at most n choices) and its deadline in seconds (0: none).
 */
public class VoteInfo implements Serializable {
    public int vote_id;
    public String desc = "";
    public long expire_time;
    public int type;
    public LinkedHashMap<String, String> options = new LinkedHashMap<>();

    /** Every field, so two votes with the same content print the same (the editor compares them). */
    @Override
    public String toString() {
        return "VoteInfo{vote_id=" + vote_id + ", desc='" + desc + "', expire_time=" + expire_time
                + ", type=" + type + ", options=" + options + "}";
    }
}
