/*
 * Puts the "gallery" and "image" route groups, suffixed "$$mpgallery", into the map passed to
 * loadInto.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$mpgallery implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // This key is distinct from "gallery$$matisse", which the matisse root registers, so neither
    // entry replaces the other.
    routes.put("gallery$$mpgallery", ARouter$$Group$$gallery$$mpgallery.class);
    routes.put("image$$mpgallery", ARouter$$Group$$image$$mpgallery.class);
  }
}
