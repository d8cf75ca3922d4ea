/*
 * Adds one ACTIVITY route to the caller's map: /tools/vote opens VoteActivity in group
 * tools$$mpeditor, with priority -1 and extra Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.editor.VoteActivity;

import java.util.Map;

public class ARouter$$Group$$tools$$mpeditor implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/tools/vote", RouteMeta.build(RouteType.ACTIVITY, VoteActivity.class, "/tools/vote", "tools$$mpeditor", null, -1, Integer.MIN_VALUE));
  }
}
