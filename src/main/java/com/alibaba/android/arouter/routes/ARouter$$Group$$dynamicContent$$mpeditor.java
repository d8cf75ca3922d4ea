/*
 * Registers one activity route to DynamicContentDetailActivity. The key keeps the capital C of
 * dynamicContent, but the stored path and the group string are lower case, so they match neither
 * the key nor this class's name exactly.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.editor.DynamicContentDetailActivity;

import java.util.Map;

public class ARouter$$Group$$dynamicContent$$mpeditor implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/dynamicContent/detail", RouteMeta.build(RouteType.ACTIVITY, DynamicContentDetailActivity.class, "/dynamiccontent/detail", "dynamiccontent$$mpeditor", null, -1, 0x80000000));
  }
}
