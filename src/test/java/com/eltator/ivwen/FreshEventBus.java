package com.eltator.ivwen;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * Set up by Robolectric before each test's application starts (listed in META-INF/services): the app's default
 * EventBus starts empty, as in a new process. The tests of a run share one class loader, and the screens that earlier
 * tests started are never destroyed, so without this they would stay subscribed and take the events of a later test
 * (a dialog queued for the main screen, for one).
 */
public class FreshEventBus implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
