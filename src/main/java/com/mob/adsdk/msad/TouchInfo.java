/*
 * Records one touch gesture on an ad view. -999 marks coordinates and sizes not yet recorded, and
 * 0 marks unset times. recordDown starts a gesture and recordUp completes it. Callers set isMoved,
 * isInsideParent and the view size directly, and toMap turns the values into tracking keys.
 */
package com.mob.adsdk.msad;

import android.view.MotionEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class TouchInfo {
    public float rawDownX = -999;
    public float rawDownY = -999;
    public float rawUpX = -999;
    public float rawUpY = -999;
    public float moveX = -999;
    public float moveY = -999;
    public float moveRawX = -999;
    public float moveRawY = -999;
    public float downX = -999;
    public float downY = -999;
    public float upX = -999;
    public float upY = -999;
    public float size = -999;
    public float pressure = -999;
    public long downTime = 0;
    public long upTime = 0;
    public boolean isMoved = false;
    public boolean isInsideParent = false;
    public int viewWidth = -999;
    public int viewHeight = -999;
    /**
     * Generated once per instance. recordDown does not reset it, and toMap does not include it.
     */
    public String uuid = UUID.randomUUID().toString();

    public final void recordDown(MotionEvent event) {
        // Resets the per-gesture fields, but not rawUpX, rawUpY or the move fields. A previous
        // gesture's raw up point therefore stays until the next recordUp.
        downX = -999;
        downY = -999;
        upX = -999;
        upY = -999;
        size = -999;
        pressure = -999;
        downTime = 0;
        upTime = 0;
        isMoved = false;
        isInsideParent = false;
        downX = event.getX();
        downY = event.getY();
        rawDownX = event.getRawX();
        rawDownY = event.getRawY();
        // Times are wall-clock milliseconds, so upTime minus downTime gives the press length; for
        // example, 1200 and 1350 give 150 ms.
        downTime = System.currentTimeMillis();
    }

    public final void recordUp(MotionEvent event) {
        size = event.getSize();
        pressure = event.getPressure();
        rawUpX = event.getRawX();
        rawUpY = event.getRawY();
        upX = event.getX();
        upY = event.getY();
        upTime = System.currentTimeMillis();
    }

    public final Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("raw_down_x", String.valueOf(rawDownX));
        map.put("raw_down_y", String.valueOf(rawDownY));
        map.put("raw_up_x", String.valueOf(rawUpX));
        map.put("raw_up_y", String.valueOf(rawUpY));
        map.put("down_x", String.valueOf(downX));
        map.put("down_y", String.valueOf(downY));
        map.put("up_x", String.valueOf(upX));
        map.put("up_y", String.valueOf(upY));
        map.put("size", String.valueOf(size));
        map.put("pressure", String.valueOf(pressure));
        map.put("down_time", String.valueOf(downTime));
        map.put("up_time", String.valueOf(upTime));
        // Only is_moved is stored as a Boolean; every other value is a String. For example, an
        // unrecorded downX becomes "-999.0" through String.valueOf. isInsideParent, the move
        // fields and uuid are left out.
        map.put("is_moved", isMoved);
        map.put("v_width", String.valueOf(viewWidth));
        map.put("v_height", String.valueOf(viewHeight));
        return map;
    }
}
