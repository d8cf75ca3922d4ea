/*
 * Adds a learned long-press timer to swipe-back handling. It measures how long touches take to
 * become long presses. On later touches it posts message 0 after the longest gap seen so far and,
 * if the touch is still going, marks a long press itself. Touch end or a real long-press report
 * cancels that message. The long-press view names and a disable flag come from JSON strings
 * returned by GlobalKvStore.a.b.
 */
package com.eltator.ivwen.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltator.mpui.swipback.SwipeBackHelper;
import com.umeng.apm.monitor.GlobalKvStore;

import java.util.ArrayList;

public class SlideBackTimer extends SwipeBackHelper implements Handler.Callback {
  private final Handler handler = new Handler(this);
  /**
   * Nonzero only from a timed touch start until its end or long press. handleMessage checks it, so
   * a message arriving after either does nothing.
   */
  private long startTimeNanos;
  /**
   * Largest touch-to-long-press gap, in nanoseconds, seen by this instance. It stays zero until
   * the first timed long press, so no early message is posted before then.
   */
  private long accumulatedNanos;

  public SlideBackTimer(Activity activity) {
    super(activity);
    try {
      JSONArray array = getConfigArray("x5_long_press_view_name");
      // The array is turned back into JSON text so fastjson can parse it as a list of Strings.
      ArrayList<String> lpStrings = new ArrayList<>(JSONArray.parseArray(array.toJSONString(), String.class));
      // A missing or empty config array falls back to a single built-in view name.
      if (lpStrings.size() <= 0) {
        lpStrings.add("com.tencent.smtt.webkit.c.b");
      }
      setLongPressViewNames(lpStrings);
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  public Boolean isSlideBackDisabled(){
    // An empty string, or JSON that parses to null, gives false. An absent "slide_back_to_disable"
    // also reads as false through getBooleanValue.
    String configString = GlobalKvStore.a.b("AB_TEST_TYPE1", "");
    if (!TextUtils.isEmpty(configString)) {
      JSONObject obj = JSON.parseObject(configString);
      if (obj != null) {
        Boolean disabled = obj.getBooleanValue("slide_back_to_disable");
        return disabled;
      }
    }
    return false;
  }

  private JSONArray getConfigArray(String keyString) {
    String configString = GlobalKvStore.a.b("AB_TEST_TYPE6", "");
    if (!TextUtils.isEmpty(configString)) {
      JSONObject obj = JSON.parseObject(configString);
      if (obj != null) {
        JSONArray configArray = obj.getJSONArray(keyString);
        if (configArray != null) {
          return configArray;
        }
      }
    }
    // An empty array, never null, lets the constructor convert the result without a null check.
    return new JSONArray();
  }

  @Override
  protected void onTouchStart() {
    super.onTouchStart();
    // A touch that starts during a long press is neither timed nor scheduled.
    if (isLongPressing()) {
      return;
    }
    this.startTimeNanos = System.nanoTime();
    // Fire early using the longest delay measured so far
    if (this.accumulatedNanos > 0) {
      // Converts nanoseconds to milliseconds; for example, 450,000,000 ns posts the message after
      // 450 ms.
      handler.sendEmptyMessageDelayed(0, accumulatedNanos / 1000000);
    }
  }

  @Override
  protected void onTouchEnd() {
    // The start time is cleared so any message that slips past removeMessages sees zero and is
    // ignored.
    this.startTimeNanos = 0;
    handler.removeMessages(0);
    super.onTouchEnd();
  }

  @Override
  protected void setLongPressing(boolean longPressing) {
    if (longPressing && this.startTimeNanos > 0) {
      // Keeps the maximum gap: with a stored 300 ms and a new 450 ms gap, the delay becomes 450
      // ms, while a later 200 ms gap leaves it unchanged.
      this.accumulatedNanos = Math.max(this.accumulatedNanos,
          System.nanoTime() - this.startTimeNanos);
      this.startTimeNanos = 0;
      handler.removeMessages(0);
    }
    // Both true and false reach the superclass whether or not a touch was being timed.
    super.setLongPressing(longPressing);
  }

  @Override
  public boolean handleMessage(Message msg) {
    if (startTimeNanos > 0) {
      // Calls the superclass directly, so a long press this timer triggers does not feed its own
      // delay back into accumulatedNanos.
      super.setLongPressing(true);
    }
    return true;
  }
}
