package com.zenroto.sdk.essent.module.H5;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/** Auto-scrolling view pager of the native ad carousel: moves to the next page every interval ms. */
public class IASVP extends ViewPager {
    private long interval = 5000L;
    private boolean running;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            PagerAdapter a = getAdapter();
            if (running && a != null && a.getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % a.getCount(), true);
                postDelayed(this, interval);
            }
        }
    };

    public IASVP(Context context) {
        super(context);
    }

    public IASVP(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long intervalMillis) {
        this.interval = intervalMillis;
    }

    public void startCarousel() {
        stopCarousel();
        running = true;
        postDelayed(next, interval);
    }

    public void stopCarousel() {
        running = false;
        removeCallbacks(next);
    }
}
