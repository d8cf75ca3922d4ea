/*
 * Puts four route groups, suffixed "$$mpvideo", into the map passed to loadInto.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$mpvideo implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // "album$$mpvideo" and "shortvideo$$mpvideo" are the groups named by the three provider
    // entries in ARouter$$Providers$$mpvideo.
    routes.put("album$$mpvideo", ARouter$$Group$$album$$mpvideo.class);
    routes.put("shortvideo$$mpvideo", ARouter$$Group$$shortvideo$$mpvideo.class);
    routes.put("video$$mpvideo", ARouter$$Group$$video$$mpvideo.class);
    routes.put("videos$$mpvideo", ARouter$$Group$$videos$$mpvideo.class);
  }
}
