package com.eltator.ivwen.editor;

import com.eltator.ivwen.foundation.umeng.UmengTracker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;

/**
 * The app's Umeng events go nowhere in the editor's tests: UmengTracker hands them to MobclickAgent, whose served
 * jar has no stack map frames and fails the JVM's verifier when it loads.
 */
@Implements(UmengTracker.class)
public class ShadowUmengTracker {
    @Implementation
    protected void track(String event, Map<String, Object> map) {
    }
}
