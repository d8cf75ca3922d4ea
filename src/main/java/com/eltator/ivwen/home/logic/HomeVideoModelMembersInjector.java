package com.eltator.ivwen.home.logic;

import com.eltator.ivwen.app.MPCache;
import com.umeng.apm.monitor.axa;
import com.umeng.apm.monitor.ayt;
import com.umeng.apm.monitor.boq;

import dagger.MembersInjector;

/**
 * Writes videoService, executors and cache of an existing HomeVideoModel directly; those fields
 * must stay package-visible.
 */
public final class HomeVideoModelMembersInjector implements MembersInjector<HomeVideoModel> {
    private final boq<ayt> videoServiceProvider;

    private final boq<axa> executorsProvider;

    private final boq<MPCache> cacheProvider;

    public HomeVideoModelMembersInjector(
            boq<ayt> videoServiceProvider,
            boq<axa> executorsProvider,
            boq<MPCache> cacheProvider) {
        // Skipped unless assertions are enabled, so a null provider may only fail at injection.
        assert videoServiceProvider != null;
        this.videoServiceProvider = videoServiceProvider;
        assert executorsProvider != null;
        this.executorsProvider = executorsProvider;
        assert cacheProvider != null;
        this.cacheProvider = cacheProvider;
    }

    public static MembersInjector<HomeVideoModel> create(
            boq<ayt> videoServiceProvider,
            boq<axa> executorsProvider,
            boq<MPCache> cacheProvider) {
        return new HomeVideoModelMembersInjector(
                videoServiceProvider, executorsProvider, cacheProvider);
    }

    @Override
    public void injectMembers(HomeVideoModel instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // If a provider throws, the fields before it stay set and the rest are untouched.
            instance.videoService = videoServiceProvider.b();
            instance.executors = executorsProvider.b();
            instance.cache = cacheProvider.b();
        }
    }
}
