package com.eltator.gallery;

import android.app.Activity;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * Holds an {@code Activity} or {@code Fragment} through weak references to minimize leak potential.
 */
public final class WeakActivityHolder {

    private final WeakReference<Activity> activityRef;
    private final WeakReference<Fragment> fragmentRef;

    /**
     * Only of(Activity) builds instances, so the fragment reference always holds null here.
     */
    private WeakActivityHolder(Activity activity) {
        this(activity, null);
    }

    private WeakActivityHolder(Activity activity, Fragment fragment) {
        this.activityRef = new WeakReference<>(activity);
        // Always wrapped, even when the fragment is null, so fragmentRef itself is never null.
        this.fragmentRef = new WeakReference<>(fragment);
    }

    /**
     * Creates a new instance of a {@code WeakActivityHolder} for the given {@code Activity}.
     */
    public static WeakActivityHolder of(Activity activity) {
        return new WeakActivityHolder(activity);
    }

    /**
     * Opens up an instance of {@code MediaPickerRequest} with multiple selection disabled.
     */
    public MediaPickerRequest newRequest() {
        return newRequest(false);
    }

    /**
     * Opens up an instance of {@code MediaPickerRequest} for this holder.
     */
    public MediaPickerRequest newRequest(boolean allowMultiple) {
        return new MediaPickerRequest(this, allowMultiple);
    }

    /**
     * Retrieves the {@code Activity} specified through {@link #of(Activity)}.
     */
    @Nullable
    Activity getActivity() {
        // Returns null once the activity has been garbage collected. Callers must check.
        return activityRef.get();
    }

    /**
     * Retrieves the held {@code Fragment}, if any.
     */
    @Nullable
    Fragment getFragment() {
        // Always null for holders made by of(Activity).
        return fragmentRef != null ? fragmentRef.get() : null;
    }
}
