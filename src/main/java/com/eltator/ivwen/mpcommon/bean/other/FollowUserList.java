/*
 * Carries a public list of FollowUser that starts as an empty ArrayList, so iteration needs no
 * null check unless a caller assigns null.
 */
package com.eltator.ivwen.mpcommon.bean.other;

import java.util.ArrayList;

public class FollowUserList extends BaseBean{


    public ArrayList<FollowUser> users = new ArrayList<>();
}
