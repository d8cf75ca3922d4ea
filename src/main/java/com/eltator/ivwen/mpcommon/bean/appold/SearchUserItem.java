package com.eltator.ivwen.mpcommon.bean.appold;

/**
 * A user found by a user search: who it is (user_id, nickname, avatar, badge, signature, the page uri),
 * whether a topic invitation was sent (invite_state 0: not yet) and, in a topic's member search, the
 * user's role there (manager_level 1 manager, 2 owner; is_commentator 1) with the topic's used and
 * allowed numbers of managers and commentators.
 */
public class SearchUserItem {
    public String user_id;
    public String nickname;
    /** The name the searching user gave this user, shown instead of the nickname when set. */
    public String memo_name;
    public String head_img_url;
    public String bedge_img_url;
    public String head_attach_img;
    public String signature;
    public String uri;
    public int invite_state;
    public int manager_level;
    public int is_commentator;
    public int administratorNum;
    public int administratorTotal;
    public int commentatorNum;
    public int commentatorTotal;
}
