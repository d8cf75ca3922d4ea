package com.umeng.apm.monitor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the screen and view controllers: it builds its view, passes model changes on
 * (doUpdate) and follows the host activity's lifecycle.
 * <p>
 * Each step has a long name and a short one: build/a, doUpdate/a, onHostCreate/a, onHostStart/a,
 * onHostResume/b, onHostPause/c, onHostStop/d, onHostDestroy/e, onHostBackPressed/r. A subclass
 * overrides either name, and a call under either name reaches that override: the base version of
 * one calls the other once, and a flag per step stops the way back.
 */
public class ViewController implements Observable.OnPropertyChangedListener {
    private static final int BUILD = 1, UPDATE = 2, CREATE = 4, START = 8, RESUME = 16, PAUSE = 32,
            STOP = 64, DESTROY = 128, BACK = 256;

    private final FragmentActivity activity;
    /** The root view built by build(); subclasses may set it while building. */
    protected View viewGroup;
    private int bridging;

    public ViewController(FragmentActivity activity) {
        this.activity = activity;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public FragmentActivity D() {
        return activity;
    }

    public View getRootView() {
        return viewGroup;
    }

    public void setRootView(View view) {
        viewGroup = view;
    }

    public View B() {
        return viewGroup;
    }

    /** The built view (the same as getRootView); subclasses set it while building. */
    public View getView() {
        return viewGroup;
    }

    public void setView(View view) {
        viewGroup = view;
    }

    public void e(View view) {
        viewGroup = view;
    }

    private boolean enter(int step) {
        if ((bridging & step) != 0) {
            return false;
        }
        bridging |= step;
        return true;
    }

    private void leave(int step) {
        bridging &= ~step;
    }

    /** Hides the built view (GONE) or shows it again; nothing happens before the view is built. */
    public void setHidden(boolean hidden) {
        if (viewGroup != null) {
            viewGroup.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    /** Whether the built view is hidden (a view not built yet counts as hidden). */
    public boolean isHidden() {
        return viewGroup == null || viewGroup.getVisibility() != View.VISIBLE;
    }

    public View build(LayoutInflater inflater, ViewGroup container) {
        if (!enter(BUILD)) {
            return viewGroup;
        }
        try {
            View view = a(inflater, container);
            if (viewGroup == null) {
                viewGroup = view;
            }
            return view;
        } finally {
            leave(BUILD);
        }
    }

    public View a(LayoutInflater inflater, ViewGroup container) {
        if (!enter(BUILD)) {
            return viewGroup;
        }
        try {
            View view = build(inflater, container);
            if (viewGroup == null) {
                viewGroup = view;
            }
            return view;
        } finally {
            leave(BUILD);
        }
    }

    public void doUpdate(Object sender, String propertyName) {
        if (enter(UPDATE)) {
            try {
                a(sender, propertyName);
            } finally {
                leave(UPDATE);
            }
        }
    }

    public void a(Object sender, String propertyName) {
        if (enter(UPDATE)) {
            try {
                doUpdate(sender, propertyName);
            } finally {
                leave(UPDATE);
            }
        }
    }

    /** A model change: passed to doUpdate when isPropertyRelevant accepts its name. */
    @Override
    public void onPropertyChanged(Object sender, String propertyName) {
        if (isPropertyRelevant(propertyName)) {
            handlePropertyChanged(sender, propertyName);
        }
    }

    public boolean isPropertyRelevant(String propertyName) {
        return true;
    }

    public void handlePropertyChanged(Object sender, String propertyName) {
        doUpdate(sender, propertyName);
    }

    public void onHostCreate(Activity host, Bundle savedInstanceState) {
        if (enter(CREATE)) {
            try {
                a(host, savedInstanceState);
            } finally {
                leave(CREATE);
            }
        }
    }

    public void a(Activity host, Bundle savedInstanceState) {
        if (enter(CREATE)) {
            try {
                onHostCreate(host, savedInstanceState);
            } finally {
                leave(CREATE);
            }
        }
    }

    public void onHostStart(Activity host) {
        if (enter(START)) {
            try {
                a(host);
            } finally {
                leave(START);
            }
        }
    }

    public void a(Activity host) {
        if (enter(START)) {
            try {
                onHostStart(host);
            } finally {
                leave(START);
            }
        }
    }

    public void onHostResume(Activity host) {
        if (enter(RESUME)) {
            try {
                b(host);
            } finally {
                leave(RESUME);
            }
        }
    }

    public void b(Activity host) {
        if (enter(RESUME)) {
            try {
                onHostResume(host);
            } finally {
                leave(RESUME);
            }
        }
    }

    public void onHostPause(Activity host) {
        if (enter(PAUSE)) {
            try {
                c(host);
            } finally {
                leave(PAUSE);
            }
        }
    }

    public void c(Activity host) {
        if (enter(PAUSE)) {
            try {
                onHostPause(host);
            } finally {
                leave(PAUSE);
            }
        }
    }

    public void onHostStop(Activity host) {
        if (enter(STOP)) {
            try {
                d(host);
            } finally {
                leave(STOP);
            }
        }
    }

    public void d(Activity host) {
        if (enter(STOP)) {
            try {
                onHostStop(host);
            } finally {
                leave(STOP);
            }
        }
    }

    public void onHostDestroy(Activity host) {
        if (enter(DESTROY)) {
            try {
                e(host);
            } finally {
                leave(DESTROY);
            }
        }
    }

    public void e(Activity host) {
        if (enter(DESTROY)) {
            try {
                onHostDestroy(host);
            } finally {
                leave(DESTROY);
            }
        }
    }

    public void onHostBackPressed() {
        if (enter(BACK)) {
            try {
                r();
            } finally {
                leave(BACK);
            }
        }
    }

    public void r() {
        if (enter(BACK)) {
            try {
                onHostBackPressed();
            } finally {
                leave(BACK);
            }
        }
    }

    public void onHostActivityResult(Activity host, int requestCode, int resultCode, Intent data) {
    }

    public void onHostSaveInstanceState(Activity host, Bundle outState) {
    }

    public void onHostRestart(Activity host) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
