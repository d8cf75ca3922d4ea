/*
 * Registers four activity routes under friend$$mpmine, each to a class in the mpmine friend search
 * packages, by putting one RouteMeta per key into the given map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.mpmine.friend.search.FriendListActivity;
import com.eltator.ivwen.mpmine.friend.search.FriendSearchActivity;
import com.eltator.ivwen.mpmine.friend.search.NewFindFriendsActivity;
import com.eltator.ivwen.mpmine.friend.search.contact.ContactsFriendsActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$friend$$mpmine implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/friend/contact", RouteMeta.build(RouteType.ACTIVITY, ContactsFriendsActivity.class, "/friend/contact", "friend$$mpmine", null, -1, 0x80000000));
    atlas.put("/friend/home", RouteMeta.build(RouteType.ACTIVITY, NewFindFriendsActivity.class, "/friend/home", "friend$$mpmine", null, -1, 0x80000000));
    atlas.put("/friend/search", RouteMeta.build(RouteType.ACTIVITY, FriendSearchActivity.class, "/friend/search", "friend$$mpmine", null, -1, 0x80000000));
    // This is the only entry here with a parameter-type map: an anonymous HashMap subclass whose
    // initializer block puts page_type with the value 3. Its key also keeps a capital L, while the
    // stored path is /friend/userlist.
    atlas.put("/friend/userList", RouteMeta.build(RouteType.ACTIVITY, FriendListActivity.class, "/friend/userlist", "friend$$mpmine", new HashMap<String, Integer>() {{put("page_type", 3); }}, -1, 0x80000000));
  }
}
