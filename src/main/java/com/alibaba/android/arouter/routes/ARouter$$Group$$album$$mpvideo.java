package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.video.AlbumCoverSelectActivity;
import com.eltator.ivwen.video.AlbumPublishSettingActivity;
import com.eltator.ivwen.video.AlbumSettingActivity;
import com.eltator.ivwen.video.album.ImagesVideoActivity;
import com.eltator.ivwen.video.service.MPAlbumPublishImpl;
import com.eltator.ivwen.video.widgets.AlbumSettingViewPop;

import java.util.Map;

/**
 * Routes of group "album" in module mpvideo: the album editor, album cover, the album publish settings, the album settings and the album services.
 */
public class ARouter$$Group$$album$$mpvideo implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/album/cover/select", RouteMeta.build(RouteType.ACTIVITY, AlbumCoverSelectActivity.class, "/album/cover/select", "album$$mpvideo", null, -1, 0x80000000));
    atlas.put("/album/edit", RouteMeta.build(RouteType.ACTIVITY, ImagesVideoActivity.class, "/album/edit", "album$$mpvideo", null, -1, 0x80000000));
    atlas.put("/album/publish/setting", RouteMeta.build(RouteType.ACTIVITY, AlbumPublishSettingActivity.class, "/album/publish/setting", "album$$mpvideo", null, -1, 0x80000000));
    atlas.put("/album/publish/service", RouteMeta.build(RouteType.PROVIDER, MPAlbumPublishImpl.class, "/album/publish/service", "album$$mpvideo", null, -1, Integer.MIN_VALUE));
    atlas.put("/album/setting", RouteMeta.build(RouteType.ACTIVITY, AlbumSettingActivity.class, "/album/setting", "album$$mpvideo", null, -1, 0x80000000));
    atlas.put("/album/setting/pop", RouteMeta.build(RouteType.PROVIDER, AlbumSettingViewPop.class, "/album/setting/pop", "album$$mpvideo", null, -1, 0x80000000));
  }
}
