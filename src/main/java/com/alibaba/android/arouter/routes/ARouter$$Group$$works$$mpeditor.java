package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.editor.ShortContentCommentTwoActivity;
import com.eltator.ivwen.editor.WorksCommentActivity;

import java.util.Map;

/**
 * Routes of group "works" in module mpeditor: comments on works.
 */
public class ARouter$$Group$$works$$mpeditor implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/works/comment", RouteMeta.build(RouteType.ACTIVITY, WorksCommentActivity.class, "/works/comment", "works$$mpeditor", null, -1, 0x80000000));
    atlas.put("/works/comment/detail", RouteMeta.build(RouteType.ACTIVITY, ShortContentCommentTwoActivity.class, "/works/comment/detail", "works$$mpeditor", null, -1, 0x80000000));
  }
}
