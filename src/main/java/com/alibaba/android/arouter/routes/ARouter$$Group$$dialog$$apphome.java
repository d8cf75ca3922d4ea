/*
 * Registers /dialog/update as a FRAGMENT route to MpUpdateDialogFragment in the dialog$$apphome
 * group, so a lookup of this path yields a fragment class rather than an activity; no parameter
 * types are attached.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.home.pop.view.MpUpdateDialogFragment;

import java.util.Map;

public class ARouter$$Group$$dialog$$apphome implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/dialog/update", RouteMeta.build(RouteType.FRAGMENT, MpUpdateDialogFragment.class, "/dialog/update", "dialog$$apphome", null, -1, 0x80000000));
  }
}
