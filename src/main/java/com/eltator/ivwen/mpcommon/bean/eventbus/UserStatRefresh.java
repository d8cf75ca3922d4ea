package com.eltator.ivwen.mpcommon.bean.eventbus;

/** The user's counts (works, followers ...) changed: the "me" page reloads them. */
public class UserStatRefresh {
}
