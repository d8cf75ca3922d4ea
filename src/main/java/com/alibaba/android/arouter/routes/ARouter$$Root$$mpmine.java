/*
 * Registers sixteen route groups of this module, putting each group name with the "$$mpmine"
 * suffix and its group class into the map passed to loadInto. Many of these names also occur in
 * other modules, including "app", "edit", "home", "js", "mine" and "user", and the suffix keeps
 * each key unique. ARouter$$Providers$$mpmine adds nothing, so of the two classes these groups are
 * this module's only entries.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$mpmine implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("app$$mpmine", ARouter$$Group$$app$$mpmine.class);
    routes.put("article$$mpmine", ARouter$$Group$$article$$mpmine.class);
    routes.put("chat$$mpmine", ARouter$$Group$$chat$$mpmine.class);
    routes.put("column$$mpmine", ARouter$$Group$$column$$mpmine.class);
    routes.put("container$$mpmine", ARouter$$Group$$container$$mpmine.class);
    routes.put("edit$$mpmine", ARouter$$Group$$edit$$mpmine.class);
    routes.put("friend$$mpmine", ARouter$$Group$$friend$$mpmine.class);
    routes.put("home$$mpmine", ARouter$$Group$$home$$mpmine.class);
    routes.put("js$$mpmine", ARouter$$Group$$js$$mpmine.class);
    // "mine$$mpmine", "mine$$mplogin" and "mine$$apphome" can all be present at once, because
    // their keys differ.
    routes.put("mine$$mpmine", ARouter$$Group$$mine$$mpmine.class);
    routes.put("miniprogram$$mpmine", ARouter$$Group$$miniprogram$$mpmine.class);
    routes.put("otherarticle$$mpmine", ARouter$$Group$$otherarticle$$mpmine.class);
    routes.put("reward$$mpmine", ARouter$$Group$$reward$$mpmine.class);
    routes.put("search$$mpmine", ARouter$$Group$$search$$mpmine.class);
    routes.put("select$$mpmine", ARouter$$Group$$select$$mpmine.class);
    // "user" is also a group in appold and mplogin; each module's key carries its own suffix.
    routes.put("user$$mpmine", ARouter$$Group$$user$$mpmine.class);
  }
}
