/*
 * Adds one FRAGMENT route to the caller's map: /notice_module_v2/home points to
 * NoticeV2HomeFragment in group notice_module_v2$$mpnotice. It uses priority -1, extra
 * Integer.MIN_VALUE and no parameter-type map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.mpnotice.ui.NoticeV2HomeFragment;

import java.util.Map;

public class ARouter$$Group$$notice_module_v2$$mpnotice implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/notice_module_v2/home", RouteMeta.build(RouteType.FRAGMENT, NoticeV2HomeFragment.class, "/notice_module_v2/home", "notice_module_v2$$mpnotice", null, -1, Integer.MIN_VALUE));
  }
}
