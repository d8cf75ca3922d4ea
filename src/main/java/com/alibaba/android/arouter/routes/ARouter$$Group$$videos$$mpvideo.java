package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.video.CorePlayerActivity;
import com.eltator.ivwen.video.MusicUploadWebActivity;
import com.eltator.ivwen.video.NewMusicSelectActivity;
import com.eltator.ivwen.video.VideoBanedActivity;
import com.eltator.ivwen.video.shortvideo.VideoChangeCoverActivity;
import com.eltator.ivwen.video.shortvideo.VideoFilmActivity;

import java.util.Map;

/**
 * Routes of group "videos" in module mpvideo: shooting videos and choosing their music.
 */
public class ARouter$$Group$$videos$$mpvideo implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/videos/baned", RouteMeta.build(RouteType.ACTIVITY, VideoBanedActivity.class, "/videos/baned", "videos$$mpvideo", null, -1, 0x80000000));
    atlas.put("/videos/pager", RouteMeta.build(RouteType.ACTIVITY, CorePlayerActivity.class, "/videos/pager", "videos$$mpvideo", null, -1, 0x80000000));
    atlas.put("/videos/musicselect", RouteMeta.build(RouteType.ACTIVITY, NewMusicSelectActivity.class, "/videos/musicselect", "videos$$mpvideo", null, -1, 0x80000000));
    atlas.put("/videos/film", RouteMeta.build(RouteType.ACTIVITY, VideoFilmActivity.class, "/videos/film", "videos$$mpvideo", null, -1, 0x80000000));
    atlas.put("/videos/change/cover", RouteMeta.build(RouteType.ACTIVITY, VideoChangeCoverActivity.class, "/videos/change/cover", "videos$$mpvideo", null, -1, 0x80000000));
    atlas.put("/videos/musicuploadweb", RouteMeta.build(RouteType.ACTIVITY, MusicUploadWebActivity.class, "/videos/musicuploadweb", "videos$$mpvideo", null, -1, 0x80000000));
  }
}
