/*
 * Adds one ACTIVITY route to the caller's map: the key /shortContent/detail opens
 * ShortContentDetailActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.editor.ShortContentDetailActivity;

import java.util.Map;

public class ARouter$$Group$$shortContent$$mpeditor implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The stored path and the group string are lower case (/shortcontent/detail,
    // shortcontent$$mpeditor), while the key keeps the capital C, so lookups must spell the key
    // exactly.
    atlas.put("/shortContent/detail", RouteMeta.build(RouteType.ACTIVITY, ShortContentDetailActivity.class, "/shortcontent/detail", "shortcontent$$mpeditor", null, -1, Integer.MIN_VALUE));
  }
}
