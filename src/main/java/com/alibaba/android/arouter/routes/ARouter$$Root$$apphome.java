/*
 * Maps each route-group name of this module to the class that holds that group's routes, by
 * putting them into the map passed to loadInto. Every key ends in "$$apphome". Other modules also
 * use group names such as "js" or "video", and the suffix gives this module a distinct key for
 * each, so its entries do not overwrite theirs. Only class literals are stored, and no group class
 * is instantiated here.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$apphome implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // Twenty-four groups are put, one per line. Map.put replaces any earlier value under the same
    // key, so if a key were repeated only the last class would remain.
    routes.put("album$$apphome", ARouter$$Group$$album$$apphome.class);
    routes.put("app$$apphome", ARouter$$Group$$app$$apphome.class);
    routes.put("browser$$apphome", ARouter$$Group$$browser$$apphome.class);
    routes.put("channel$$apphome", ARouter$$Group$$channel$$apphome.class);
    routes.put("collection$$apphome", ARouter$$Group$$collection$$apphome.class);
    routes.put("course$$apphome", ARouter$$Group$$course$$apphome.class);
    routes.put("dialog$$apphome", ARouter$$Group$$dialog$$apphome.class);
    routes.put("edit$$apphome", ARouter$$Group$$edit$$apphome.class);
    routes.put("feed$$apphome", ARouter$$Group$$feed$$apphome.class);
    routes.put("follow$$apphome", ARouter$$Group$$follow$$apphome.class);
    routes.put("home$$apphome", ARouter$$Group$$home$$apphome.class);
    routes.put("interest$$apphome", ARouter$$Group$$interest$$apphome.class);
    routes.put("js$$apphome", ARouter$$Group$$js$$apphome.class);
    routes.put("live$$apphome", ARouter$$Group$$live$$apphome.class);
    routes.put("meipian$$apphome", ARouter$$Group$$meipian$$apphome.class);
    routes.put("mine$$apphome", ARouter$$Group$$mine$$apphome.class);
    routes.put("news$$apphome", ARouter$$Group$$news$$apphome.class);
    routes.put("photography$$apphome", ARouter$$Group$$photography$$apphome.class);
    routes.put("recommend$$apphome", ARouter$$Group$$recommend$$apphome.class);
    routes.put("service$$apphome", ARouter$$Group$$service$$apphome.class);
    routes.put("short$$apphome", ARouter$$Group$$short$$apphome.class);
    routes.put("topic$$apphome", ARouter$$Group$$topic$$apphome.class);
    // "video" and "videos" are separate groups, each with its own key and class.
    routes.put("video$$apphome", ARouter$$Group$$video$$apphome.class);
    routes.put("videos$$apphome", ARouter$$Group$$videos$$apphome.class);
  }
}
