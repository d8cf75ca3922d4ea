package com.eltator.mpui.swipetoloadlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SwipeToLoadLayoutTest {

    private SwipeToLoadLayout shownLayout(Activity activity) {
        SwipeToLoadLayout layout = new SwipeToLoadLayout(activity);
        layout.addView(new TextView(activity));
        activity.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 800));
        return layout;
    }

    @Test
    public void autoLoadOnlyAsksTheListenerForMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeToLoadLayout layout = shownLayout(activity);
        AtomicInteger asked = new AtomicInteger();
        layout.setOnLoadMoreListener(asked::incrementAndGet);
        layout.autoLoad = true;

        layout.setLoadingMore(true);

        assertEquals(1, asked.get());
        assertFalse(layout.isLoadingMore());
    }

    @Test
    public void loadMoreEntersAndLeavesTheLoadingState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeToLoadLayout layout = shownLayout(activity);
        AtomicInteger asked = new AtomicInteger();
        layout.setOnLoadMoreListener(asked::incrementAndGet);

        layout.loadMore(true, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(layout.isLoadingMore());

        layout.loadMore(false, false);
        // the layout finishes its closing animation before it leaves the state
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(layout.isLoadingMore());
    }
}
