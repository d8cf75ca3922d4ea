package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * Group "video" of module mpeditor. The source navigates to no path of this group whose class
 * is in the tree, so loading leaves the map unchanged.
 */
public class ARouter$$Group$$video$$mpeditor implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
  }
}
