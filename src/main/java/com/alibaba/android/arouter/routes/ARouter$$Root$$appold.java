/*
 * Puts seven route-group names into the map passed to loadInto, each suffixed "$$appold" and
 * mapped to its group class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$appold implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // "browser", "js" and "tools" are also group names in other modules. The suffix keeps the keys
    // apart, for example "js$$appold" versus "js$$apphome".
    routes.put("browser$$appold", ARouter$$Group$$browser$$appold.class);
    routes.put("credit$$appold", ARouter$$Group$$credit$$appold.class);
    routes.put("gift$$appold", ARouter$$Group$$gift$$appold.class);
    routes.put("js$$appold", ARouter$$Group$$js$$appold.class);
    routes.put("mpbook$$appold", ARouter$$Group$$mpbook$$appold.class);
    routes.put("tools$$appold", ARouter$$Group$$tools$$appold.class);
    routes.put("user$$appold", ARouter$$Group$$user$$appold.class);
  }
}
