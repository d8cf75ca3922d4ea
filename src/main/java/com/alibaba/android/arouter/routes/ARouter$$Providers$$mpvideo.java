/*
 * Adds three provider entries to the map passed to loadInto, each keyed by its fully qualified
 * class name. Two entries share group "album$$mpvideo" and one uses "shortvideo$$mpvideo"; both
 * groups are also keys in ARouter$$Root$$mpvideo.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.eltator.ivwen.video.service.MPAlbumPublishImpl;
import com.eltator.ivwen.video.service.MPVideoPublishImpl;
import com.eltator.ivwen.video.widgets.AlbumSettingViewPop;

import java.util.Map;

public class ARouter$$Providers$$mpvideo implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The three puts use distinct keys, so none of them overwrites another and their order does
    // not change the result.
    providers.put("com.eltator.ivwen.video.service.MPAlbumPublishImpl", RouteMeta.build(RouteType.PROVIDER, MPAlbumPublishImpl.class, "/album/publish/service", "album$$mpvideo", null, -1, Integer.MIN_VALUE));
    // AlbumSettingViewPop is registered with RouteType.PROVIDER, the same as the two service
    // classes, under path "/album/setting/pop".
    providers.put("com.eltator.ivwen.video.widgets.AlbumSettingViewPop", RouteMeta.build(RouteType.PROVIDER, AlbumSettingViewPop.class, "/album/setting/pop", "album$$mpvideo", null, -1, Integer.MIN_VALUE));
    // Uses group "shortvideo$$mpvideo" rather than the "album$$mpvideo" group of the two entries
    // above.
    providers.put("com.eltator.ivwen.video.service.MPVideoPublishImpl", RouteMeta.build(RouteType.PROVIDER, MPVideoPublishImpl.class, "/shortvideo/publish/service", "shortvideo$$mpvideo", null, -1, Integer.MIN_VALUE));
  }
}
