/*
 * Adds two ACTIVITY routes to the caller's map under group topic$$mpeditor, each with priority -1,
 * extra Integer.MIN_VALUE and a null parameter-type map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.editor.TopicAllSelectionActivity;
import com.eltator.ivwen.editor.TopicSelectionActivity;

import java.util.Map;

public class ARouter$$Group$$topic$$mpeditor implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // /topic/all/selection and /topic/selection are separate exact keys, opening
    // TopicAllSelectionActivity and TopicSelectionActivity respectively.
    atlas.put("/topic/all/selection", RouteMeta.build(RouteType.ACTIVITY, TopicAllSelectionActivity.class, "/topic/all/selection", "topic$$mpeditor", null, -1, Integer.MIN_VALUE));
    atlas.put("/topic/selection", RouteMeta.build(RouteType.ACTIVITY, TopicSelectionActivity.class, "/topic/selection", "topic$$mpeditor", null, -1, Integer.MIN_VALUE));
  }
}
