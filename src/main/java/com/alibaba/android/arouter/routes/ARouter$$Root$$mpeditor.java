/*
 * Registers fifteen route groups of this module, putting each group name with the "$$mpeditor"
 * suffix and its group class into the map passed to loadInto. The suffix keeps names shared with
 * other modules, such as "js", "topic" or "video", from replacing their entries.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$mpeditor implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("article$$mpeditor", ARouter$$Group$$article$$mpeditor.class);
    routes.put("browse$$mpeditor", ARouter$$Group$$browse$$mpeditor.class);
    // Keys keep the mixed case of the group names, as in "dynamicContent". String keys compare
    // with equals, which is case-sensitive.
    routes.put("dynamicContent$$mpeditor", ARouter$$Group$$dynamicContent$$mpeditor.class);
    // "edit" and "editor" are separate groups, each with its own key and class.
    routes.put("edit$$mpeditor", ARouter$$Group$$edit$$mpeditor.class);
    routes.put("editor$$mpeditor", ARouter$$Group$$editor$$mpeditor.class);
    routes.put("js$$mpeditor", ARouter$$Group$$js$$mpeditor.class);
    routes.put("link$$mpeditor", ARouter$$Group$$link$$mpeditor.class);
    routes.put("shortContent$$mpeditor", ARouter$$Group$$shortContent$$mpeditor.class);
    routes.put("tools$$mpeditor", ARouter$$Group$$tools$$mpeditor.class);
    routes.put("topic$$mpeditor", ARouter$$Group$$topic$$mpeditor.class);
    routes.put("userEvent$$mpeditor", ARouter$$Group$$userEvent$$mpeditor.class);
    routes.put("video$$mpeditor", ARouter$$Group$$video$$mpeditor.class);
    routes.put("web$$mpeditor", ARouter$$Group$$web$$mpeditor.class);
    routes.put("works$$mpeditor", ARouter$$Group$$works$$mpeditor.class);
    routes.put("youku$$mpeditor", ARouter$$Group$$youku$$mpeditor.class);
  }
}
