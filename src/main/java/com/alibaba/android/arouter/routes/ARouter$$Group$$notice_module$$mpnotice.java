/*
 * Adds one FRAGMENT route to the caller's map: /notice_module/home points to NoticeHomeFragment in
 * group notice_module$$mpnotice. It uses priority -1, the default extra value and no
 * parameter-type map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.mpnotice.ui.NoticeHomeFragment;

import java.util.Map;

public class ARouter$$Group$$notice_module$$mpnotice implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/notice_module/home", RouteMeta.build(RouteType.FRAGMENT, NoticeHomeFragment.class, "/notice_module/home", "notice_module$$mpnotice", null, -1, Integer.MIN_VALUE));
  }
}
