/*
 * Registers /editor/insertaudio/inarticle as an activity route in the editor$$mpeditor group; its
 * first segment is editor, not edit, so it sits apart from the edit groups despite sharing the
 * mpeditor suffix.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.editor.AudioInsertInArticleActivity;

import java.util.Map;

public class ARouter$$Group$$editor$$mpeditor implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/editor/insertaudio/inarticle", RouteMeta.build(RouteType.ACTIVITY, AudioInsertInArticleActivity.class, "/editor/insertaudio/inarticle", "editor$$mpeditor", null, -1, 0x80000000));
  }
}
