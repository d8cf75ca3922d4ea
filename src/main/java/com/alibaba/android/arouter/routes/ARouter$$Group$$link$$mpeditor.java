/*
 * Puts a single activity route, /link/edit, into the given map under group link$$mpeditor, with no
 * typed parameters, priority -1 and Integer.MIN_VALUE as the extra value.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.eltator.ivwen.editor.LinkEditActivity;

import java.util.Map;

public class ARouter$$Group$$link$$mpeditor implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/link/edit", RouteMeta.build(RouteType.ACTIVITY, LinkEditActivity.class, "/link/edit", "link$$mpeditor", null, -1, Integer.MIN_VALUE));
    }
}
