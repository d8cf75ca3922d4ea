package com.eltator.ivwen.mpcommon.bean.mine;

import com.umeng.apm.monitor.FollowCursorItem;

/** A user the signed-in user follows, as friend/attention/list answers it; id is the paging cursor. */
public class AttentionItemBean extends FollowCursorItem {
    public String user_id = "";
    public String nickname;
    public String memo_name;
    public String signature;
    public String uri;
    public String head_img_url;
    public String bedge_img_url;
    public String head_attach_img;
    public String label_img_url;
    public String member_img;
    /** 0 none, 1 both follow, 2 following, 3 followed by them (FollowUiHelper.updateButtonState). */
    public int relation_type;
    public boolean isOnlive;
}
