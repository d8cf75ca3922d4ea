/*
 * Fills the supplied map with fourteen activity routes for the edit$$mpeditor group, each pointing
 * at a class in the editor package and keyed by its own path. Every entry has a null
 * parameter-type map, a priority of -1 and 0x80000000 as its last argument, and each key equals
 * its stored path. loadInto keeps no state, so its result depends only on which map is passed in.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.editor.ArticleEditActivity;
import com.eltator.ivwen.editor.ArticlePublishSettingActivity;
import com.eltator.ivwen.editor.ArticleSettingActivity;
import com.eltator.ivwen.editor.ArticleTitleActivity;
import com.eltator.ivwen.editor.AudioAddActivity;
import com.eltator.ivwen.editor.CoverCropActivity;
import com.eltator.ivwen.editor.CoverEditActivity;
import com.eltator.ivwen.editor.EditorPuzzleActivity;
import com.eltator.ivwen.editor.HtmlTextEditActivity;
import com.eltator.ivwen.editor.LocationAddActivity;
import com.eltator.ivwen.editor.LocationFullActivity;
import com.eltator.ivwen.editor.SubtitleActivity;
import com.eltator.ivwen.editor.VideoPreviewActivity;
import com.eltator.ivwen.editor.AudioRecordActivity;

import java.util.Map;

public class ARouter$$Group$$edit$$mpeditor implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/edit/article", RouteMeta.build(RouteType.ACTIVITY, ArticleEditActivity.class, "/edit/article", "edit$$mpeditor", null, -1, 0x80000000));
    // /edit/cover and /edit/cover/crop are separate keys mapped to different classes; Map.get on
    // the longer key never returns the shorter key's entry.
    atlas.put("/edit/cover", RouteMeta.build(RouteType.ACTIVITY, CoverEditActivity.class, "/edit/cover", "edit$$mpeditor", null, -1, 0x80000000));
    atlas.put("/edit/cover/crop", RouteMeta.build(RouteType.ACTIVITY, CoverCropActivity.class, "/edit/cover/crop", "edit$$mpeditor", null, -1, 0x80000000));
    atlas.put("/edit/preview/video", RouteMeta.build(RouteType.ACTIVITY, VideoPreviewActivity.class, "/edit/preview/video", "edit$$mpeditor", null, -1, 0x80000000));
    atlas.put("/edit/publish/setting", RouteMeta.build(RouteType.ACTIVITY, ArticlePublishSettingActivity.class, "/edit/publish/setting", "edit$$mpeditor", null, -1, 0x80000000));
    atlas.put("/edit/puzzle", RouteMeta.build(RouteType.ACTIVITY, EditorPuzzleActivity.class, "/edit/puzzle", "edit$$mpeditor", null, -1, 0x80000000));
    atlas.put("/edit/setting", RouteMeta.build(RouteType.ACTIVITY, ArticleSettingActivity.class, "/edit/setting", "edit$$mpeditor", null, -1, 0x80000000));
    atlas.put("/edit/title", RouteMeta.build(RouteType.ACTIVITY, ArticleTitleActivity.class, "/edit/title", "edit$$mpeditor", null, -1, 0x80000000));
    // /edit/text here leads to HtmlTextEditActivity, while edit$$mpmine registers
    // /edit/normal/text for a different class; the two keys differ, so both entries can share one
    // map.
    atlas.put("/edit/text", RouteMeta.build(RouteType.ACTIVITY, HtmlTextEditActivity.class, "/edit/text", "edit$$mpeditor", null, -1, 0x80000000));
    atlas.put("/edit/subtitle", RouteMeta.build(RouteType.ACTIVITY, SubtitleActivity.class, "/edit/subtitle", "edit$$mpeditor", null, -1, 0x80000000));
    atlas.put("/edit/location", RouteMeta.build(RouteType.ACTIVITY, LocationAddActivity.class, "/edit/location", "edit$$mpeditor", null, -1, 0x80000000));
    atlas.put("/edit/location/full", RouteMeta.build(RouteType.ACTIVITY, LocationFullActivity.class, "/edit/location/full", "edit$$mpeditor", null, -1, 0x80000000));
    // /edit/insertaudio has insertaudio as its second segment, while editor$$mpeditor registers
    // /editor/insertaudio/inarticle under a different first segment, so the two routes belong to
    // separate groups.
    atlas.put("/edit/insertaudio", RouteMeta.build(RouteType.ACTIVITY, AudioAddActivity.class, "/edit/insertaudio", "edit$$mpeditor", null, -1, 0x80000000));
    // template
    atlas.put("/edit/audio", RouteMeta.build(RouteType.ACTIVITY, AudioRecordActivity.class, "/edit/audio", "edit$$mpeditor", null, -1, 0x80000000));
  }
}
