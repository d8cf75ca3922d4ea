/*
 * Fills the caller's route map with eleven notice routes, nine ACTIVITY and two PROVIDER, all in
 * group notice$$mpnotice. Each key maps to a RouteMeta that holds the target class, the route
 * type, the same path string and the group. loadInto only adds entries and keeps no state of its
 * own. Because Map.put replaces an existing key, calling it again swaps each entry for a new one
 * built from the same arguments.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.mpnotice.fans.NoticeFansActivity;
import com.eltator.mpnotice.friend.notice.NoticeFriendSearchActivity;
import com.eltator.mpnotice.router.MethodNoticeProgramService;
import com.eltator.mpnotice.router.MethodTestService;
import com.eltator.mpnotice.ui.NoticeActivity;
import com.eltator.mpnotice.ui.NoticeAggregationActivity;
import com.eltator.mpnotice.ui.NoticeInteractActivity;
import com.eltator.mpnotice.ui.NoticeShareActivity;
import com.eltator.mpnotice.ui.NoticeShareSendPopActivity;
import com.eltator.mpnotice.ui.NoticeV2AggregationMembersActivity;
import com.eltator.mpnotice.ui.SysNoticeActivity;

import java.util.Map;

public class ARouter$$Group$$notice$$mpnotice implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Each entry passes null for the parameter-type map and -1 as priority. All but /notice/list
    // pass Integer.MIN_VALUE as the extra value.
    atlas.put("/notice/aggregation", RouteMeta.build(RouteType.ACTIVITY, NoticeAggregationActivity.class, "/notice/aggregation", "notice$$mpnotice", null, -1, Integer.MIN_VALUE));
    // Lookup is by exact string, so this nested path is a separate key from /notice/aggregation
    // and is not reached through it.
    atlas.put("/notice/aggregation/member", RouteMeta.build(RouteType.ACTIVITY, NoticeV2AggregationMembersActivity.class, "/notice/aggregation/member", "notice$$mpnotice", null, -1, Integer.MIN_VALUE));
    atlas.put("/notice/fans", RouteMeta.build(RouteType.ACTIVITY, NoticeFansActivity.class, "/notice/fans", "notice$$mpnotice", null, -1, Integer.MIN_VALUE));
    atlas.put("/notice/friend_search", RouteMeta.build(RouteType.ACTIVITY, NoticeFriendSearchActivity.class, "/notice/friend_search", "notice$$mpnotice", null, -1, Integer.MIN_VALUE));
    // A PROVIDER entry registers a service class, not a screen. MethodTestService sits under
    // /notice/im_message, so searching by class name will not lead to this path.
    atlas.put("/notice/im_message", RouteMeta.build(RouteType.PROVIDER, MethodTestService.class, "/notice/im_message", "notice$$mpnotice", null, -1, Integer.MIN_VALUE));
    atlas.put("/notice/interactive", RouteMeta.build(RouteType.ACTIVITY, NoticeInteractActivity.class, "/notice/interactive", "notice$$mpnotice", null, -1, Integer.MIN_VALUE));
    // This is the only entry in the group whose extra value is not Integer.MIN_VALUE: it is 254.
    // Code that reads the extra field of this route sees that number, so editing it changes how
    // such code treats this route.
    atlas.put("/notice/list", RouteMeta.build(RouteType.ACTIVITY, NoticeActivity.class, "/notice/list", "notice$$mpnotice", null, -1, 254));
    // A second service class in this group, reached through /notice/routeservice.
    atlas.put("/notice/routeservice", RouteMeta.build(RouteType.PROVIDER, MethodNoticeProgramService.class, "/notice/routeservice", "notice$$mpnotice", null, -1, Integer.MIN_VALUE));
    atlas.put("/notice/share", RouteMeta.build(RouteType.ACTIVITY, NoticeShareActivity.class, "/notice/share", "notice$$mpnotice", null, -1, Integer.MIN_VALUE));
    atlas.put("/notice/share/pop", RouteMeta.build(RouteType.ACTIVITY, NoticeShareSendPopActivity.class, "/notice/share/pop", "notice$$mpnotice", null, -1, Integer.MIN_VALUE));
    atlas.put("/notice/sysnotice_session", RouteMeta.build(RouteType.ACTIVITY, SysNoticeActivity.class, "/notice/sysnotice_session", "notice$$mpnotice", null, -1, Integer.MIN_VALUE));
  }
}
