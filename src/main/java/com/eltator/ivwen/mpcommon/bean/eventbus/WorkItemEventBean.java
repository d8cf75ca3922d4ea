package com.eltator.ivwen.mpcommon.bean.eventbus;

/**
 * The bottom bar state of a work changed (event 0) or the work was deleted (event 1): lists holding the work
 * copy the counts and the praise / favourite / follow state.
 */
public class WorkItemEventBean {
    public int event;
    public String mask_id;
    public int works_type;
    public int is_parised;
    public int parise_cout;
    public int comment_count;
    public int share_count;
    public int is_fav;
    public int relation_type;
}
