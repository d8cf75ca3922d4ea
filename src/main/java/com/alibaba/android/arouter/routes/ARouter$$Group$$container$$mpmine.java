/*
 * Fills the given map with five activity routes for the container$$mpmine group, keyed by path,
 * each pointing to a class under mpmine.works.container. loadInto only writes entries and reads
 * nothing back, so the order of the puts does not matter for a map keyed by distinct strings.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.mpmine.works.container.add.WorksToContainerActivity;
import com.eltator.ivwen.mpmine.works.container.detail.ContainerDetailActivity;
import com.eltator.ivwen.mpmine.works.container.update.ContainerCoverActivity;
import com.eltator.ivwen.mpmine.works.container.select.ContainerSelectActivity;
import com.eltator.ivwen.mpmine.works.container.sort.ContainerSortActivity;

import java.util.Map;

public class ARouter$$Group$$container$$mpmine implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/container/cover", RouteMeta.build(RouteType.ACTIVITY, ContainerCoverActivity.class, "/container/cover", "container$$mpmine", null, -1, 0x80000000));
    atlas.put("/container/detail", RouteMeta.build(RouteType.ACTIVITY, ContainerDetailActivity.class, "/container/detail", "container$$mpmine", null, -1, 0x80000000));
    // /container/select is the only entry in this group whose last argument is 0xfe rather than
    // 0x80000000; copying another line as a template for a new route would not carry this value
    // over.
    atlas.put("/container/select", RouteMeta.build(RouteType.ACTIVITY, ContainerSelectActivity.class, "/container/select", "container$$mpmine", null, -1, 0xfe));
    atlas.put("/container/sort", RouteMeta.build(RouteType.ACTIVITY, ContainerSortActivity.class, "/container/sort", "container$$mpmine", null, -1, 0x80000000));
    atlas.put("/container/worksto", RouteMeta.build(RouteType.ACTIVITY, WorksToContainerActivity.class, "/container/worksto", "container$$mpmine", null, -1, 0x80000000));
  }
}
