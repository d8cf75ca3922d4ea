/*
 * Puts two route groups, "gallery" and "tools", with the "$$matisse" suffix into the map passed to
 * loadInto.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$matisse implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // "gallery$$matisse" and "gallery$$mpgallery" are distinct keys, so both modules' gallery
    // classes stay in the map.
    routes.put("gallery$$matisse", ARouter$$Group$$gallery$$matisse.class);
    routes.put("tools$$matisse", ARouter$$Group$$tools$$matisse.class);
  }
}
