package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.editor.ArticlePreviewActivity;
import com.eltator.ivwen.editor.BrowseOtherActivity;
import com.eltator.ivwen.editor.CommentTwoActivity;
import com.eltator.ivwen.editor.NoActionWebViewActivity;
import com.eltator.ivwen.editor.PaidWebViewActivity;
import com.eltator.ivwen.editor.PraiseActivity;
import com.eltator.ivwen.editor.ReprintArticleActivity;
import com.eltator.ivwen.editor.RequestUnblockDetailActivity;
import com.eltator.ivwen.editor.service.MPArticlePublishImpl;
import com.eltator.ivwen.editor.BrowseSelfActivity;

import java.util.Map;

/**
 * Routes of group "article" in module mpeditor: reading, previewing and publishing articles.
 */
public class ARouter$$Group$$article$$mpeditor implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/article/myDetail", RouteMeta.build(RouteType.ACTIVITY, BrowseSelfActivity.class, "/article/myDetail", "article$$mpeditor", null, -1, 0x80000000));
    atlas.put("/article/block/detail", RouteMeta.build(RouteType.ACTIVITY, RequestUnblockDetailActivity.class, "/article/block/detail", "article$$mpeditor", null, -1, 0x80000000));
    atlas.put("/article/comment/detail", RouteMeta.build(RouteType.ACTIVITY, CommentTwoActivity.class, "/article/comment/detail", "article$$mpeditor", null, -1, 0x80000000));
    atlas.put("/article/export/outer", RouteMeta.build(RouteType.ACTIVITY, ReprintArticleActivity.class, "/article/export/outer", "article$$mpeditor", null, -1, 0x80000000));
    atlas.put("/article/detail", RouteMeta.build(RouteType.ACTIVITY, BrowseOtherActivity.class, "/article/detail", "article$$mpeditor", null, -1, 0x80000000));
    atlas.put("/article/paid", RouteMeta.build(RouteType.ACTIVITY, PaidWebViewActivity.class, "/article/paid", "article$$mpeditor", null, -1, 0x80000000));
    atlas.put("/article/noaction/preview", RouteMeta.build(RouteType.ACTIVITY, NoActionWebViewActivity.class, "/article/noaction/preview", "article$$mpeditor", null, -1, 0x80000000));
    atlas.put("/article/praise", RouteMeta.build(RouteType.ACTIVITY, PraiseActivity.class, "/article/praise", "article$$mpeditor", null, -1, 0x80000000));
    atlas.put("/article/preview", RouteMeta.build(RouteType.ACTIVITY, ArticlePreviewActivity.class, "/article/preview", "article$$mpeditor", null, -1, 0x80000000));
    atlas.put("/article/publish/service", RouteMeta.build(RouteType.PROVIDER, MPArticlePublishImpl.class, "/article/publish/service", "article$$mpeditor", null, -1, 0x80000000));
  }
}
