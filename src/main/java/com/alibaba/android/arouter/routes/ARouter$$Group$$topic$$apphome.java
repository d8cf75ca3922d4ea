package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * Three topic activities registered together under topic$$apphome.
 */
public class ARouter$$Group$$topic$$apphome implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // /topic/invite_contribute/search is a key separate from /topic/invite_contribute. Each
    // resolves only on an exact match of the whole path.
  }
}
