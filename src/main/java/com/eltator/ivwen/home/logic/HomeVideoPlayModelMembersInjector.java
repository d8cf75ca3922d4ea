/*
 * Sets videoService, executors and cache, in that order, on an already constructed
 * HomeVideoPlayModel from three providers saved at construction, reading each provider once per
 * injectMembers call; a null model throws a NullPointerException instead.
 */
package com.eltator.ivwen.home.logic;

import com.eltator.ivwen.app.MPCache;
import com.umeng.apm.monitor.ModelExecutors;
import com.umeng.apm.monitor.ShortVideoService;
import javax.inject.Provider;

import dagger.MembersInjector;

public final class HomeVideoPlayModelMembersInjector implements MembersInjector<HomeVideoPlayModel> {
    private final Provider<ShortVideoService> videoServiceProvider;

    private final Provider<ModelExecutors> executorsProvider;

    private final Provider<MPCache> cacheProvider;

    public HomeVideoPlayModelMembersInjector(
            Provider<ShortVideoService> videoServiceProvider,
            Provider<ModelExecutors> executorsProvider,
            Provider<MPCache> cacheProvider) {
        // These asserts only run when assertions are enabled; when they are off, a null provider
        // is stored and fails at its first get.
        assert videoServiceProvider != null;
        this.videoServiceProvider = videoServiceProvider;
        assert executorsProvider != null;
        this.executorsProvider = executorsProvider;
        assert cacheProvider != null;
        this.cacheProvider = cacheProvider;
    }

    public static MembersInjector<HomeVideoPlayModel> create(
            Provider<ShortVideoService> videoServiceProvider,
            Provider<ModelExecutors> executorsProvider,
            Provider<MPCache> cacheProvider) {
        // Forwards to the constructor unchanged; the three provider arguments must stay in the
        // same order.
        return new HomeVideoPlayModelMembersInjector(
                videoServiceProvider, executorsProvider, cacheProvider);
    }

    @Override
    public void injectMembers(HomeVideoPlayModel instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Calling injectMembers again on the same model asks every provider again and
            // overwrites all three fields.
            instance.videoService = videoServiceProvider.get();
            instance.executors = executorsProvider.get();
            instance.cache = cacheProvider.get();
        }
    }
}
