/*
 * Adds three ACTIVITY routes to the caller's map under group topic$$apphome. Their keys differ
 * from those added under topic$$mpeditor, so if both groups fill one map, neither Map.put replaces
 * the other's entries.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import com.eltator.ivwen.home.TopicInviteMembersActivity;
import com.eltator.ivwen.home.TopicInviteSearchActivity;
import com.eltator.ivwen.home.ui.ContributeToTopicActivity;

import java.util.Map;

public class ARouter$$Group$$topic$$apphome implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The path names invite_contribute, but the class is TopicInviteMembersActivity. Its /search
    // child is a separate exact key, not a sub-route of it.
    atlas.put("/topic/invite_contribute", RouteMeta.build(RouteType.ACTIVITY, TopicInviteMembersActivity.class, "/topic/invite_contribute", "topic$$apphome", null, -1, Integer.MIN_VALUE));
    atlas.put("/topic/invite_contribute/search", RouteMeta.build(RouteType.ACTIVITY, TopicInviteSearchActivity.class, "/topic/invite_contribute/search", "topic$$apphome", null, -1, Integer.MIN_VALUE));
    // /topic/contribute opens ContributeToTopicActivity. Entry order does not matter, since each
    // put only writes its own key.
    atlas.put("/topic/contribute", RouteMeta.build(RouteType.ACTIVITY, ContributeToTopicActivity.class, "/topic/contribute", "topic$$apphome", null, -1, Integer.MIN_VALUE));
  }
}
