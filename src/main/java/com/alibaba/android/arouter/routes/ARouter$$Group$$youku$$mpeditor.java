package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.editor.YoukuVideoInsertActivity;

import java.util.Map;

/**
 * Routes of group "youku" in module mpeditor: inserting a Youku video.
 */
public class ARouter$$Group$$youku$$mpeditor implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/youku/insert", RouteMeta.build(RouteType.ACTIVITY, YoukuVideoInsertActivity.class, "/youku/insert", "youku$$mpeditor", null, -1, Integer.MIN_VALUE));
  }
}
