/*
 * Puts three route groups, suffixed "$$mplogin", into the map passed to loadInto.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$mplogin implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // "account$$mplogin" is the group given to the PickAvatarService provider entry in
    // ARouter$$Providers$$mplogin.
    routes.put("account$$mplogin", ARouter$$Group$$account$$mplogin.class);
    routes.put("mine$$mplogin", ARouter$$Group$$mine$$mplogin.class);
    routes.put("user$$mplogin", ARouter$$Group$$user$$mplogin.class);
  }
}
