/*
 * Registers nine activity routes under the collection$$apphome group: loadInto puts one RouteMeta
 * per path into the map it is given, keyed by the route string. Each RouteMeta carries the route
 * type, the target class, a path, the group name, a null parameter-type map, a priority of -1 and
 * a final int argument of 0x80000000. The method keeps no state, so calling it again on the same
 * map only replaces each entry with a newly built one for the same key.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.home.collection.adjust.CollectionAdjustJobsActivity;
import com.eltator.ivwen.home.collection.announcement.AnnouncementManagerActivity;
import com.eltator.ivwen.home.collection.announcement.select.SelectAnnouncementPopActivity;
import com.eltator.ivwen.home.collection.home.channel.CollectionChannelActivity;
import com.eltator.ivwen.home.collection.manage.CollectionManageNewActivity;
import com.eltator.ivwen.home.collection.usersearch.SearchAdjustUserActivity;
import com.eltator.ivwen.home.page.CollectionDetailActivity;
import com.eltator.ivwen.home.page.CollectionMembersActivity;
import com.eltator.ivwen.home.main.creation.CreationRcmdActivity;

import java.util.Map;

public class ARouter$$Group$$collection$$apphome implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/collection/adjust", RouteMeta.build(RouteType.ACTIVITY, CollectionAdjustJobsActivity.class, "/collection/adjust", "collection$$apphome", null, -1, 0x80000000));
    atlas.put("/collection/adjust/search/user", RouteMeta.build(RouteType.ACTIVITY, SearchAdjustUserActivity.class, "/collection/adjust/search/user", "collection$$apphome", null, -1, 0x80000000));
    atlas.put("/collection/announcement/edit/pop", RouteMeta.build(RouteType.ACTIVITY, SelectAnnouncementPopActivity.class, "/collection/announcement/edit/pop", "collection$$apphome", null, -1, 0x80000000));
    atlas.put("/collection/announcement/manager", RouteMeta.build(RouteType.ACTIVITY, AnnouncementManagerActivity.class, "/collection/announcement/manager", "collection$$apphome", null, -1, 0x80000000));
    // /collection/detail and /collection/members point at classes in the home.page package, while
    // the other routes here point into home.collection or home.main.creation, so the route prefix
    // does not follow the package.
    atlas.put("/collection/detail", RouteMeta.build(RouteType.ACTIVITY, CollectionDetailActivity.class, "/collection/detail", "collection$$apphome", null, -1, 0x80000000));
    atlas.put("/collection/channel", RouteMeta.build(RouteType.ACTIVITY, CollectionChannelActivity.class, "/collection/channel", "collection$$apphome", null, -1, 0x80000000));
    // The key keeps the capital L of hotList, but the stored path is all lower case. Code that
    // compares a RouteMeta's path with its key will find "/collection/hotlist" and
    // "/collection/hotList" unequal.
    // The key and path differ in the same way: the key is "/collection/managerList" and the path
    // is "/collection/managerlist".
    atlas.put("/collection/managerList", RouteMeta.build(RouteType.ACTIVITY, CollectionManageNewActivity.class, "/collection/managerlist", "collection$$apphome", null, -1, 0x80000000));
    // Keys are unique within this method, so no put here overwrites another; adding a route whose
    // key is already present would replace the earlier RouteMeta, because Map.put keeps only the
    // last value for a key.
    atlas.put("/collection/members", RouteMeta.build(RouteType.ACTIVITY, CollectionMembersActivity.class, "/collection/members", "collection$$apphome", null, -1, 0x80000000));
    atlas.put("/collection/hotList", RouteMeta.build(RouteType.ACTIVITY, CreationRcmdActivity.class, "/collection/hotlist", "collection$$apphome", null, -1, 0x80000000));
  }
}
