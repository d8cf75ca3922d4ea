package com.eltator.ivwen.mpcommon.bean.appold;

import com.eltator.ivwen.mpcommon.bean.other.BaseBean;

import java.util.List;

/** A page of a user search (search/users): the users found. */
public class SearchUserResp extends BaseBean {
    public List<SearchUserItem> users;
}
