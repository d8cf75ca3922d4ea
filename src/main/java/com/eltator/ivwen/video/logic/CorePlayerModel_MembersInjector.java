package com.eltator.ivwen.video.logic;

import com.umeng.apm.monitor.AppExecutors;
import com.umeng.apm.monitor.ShortVideoService;
import javax.inject.Provider;

import dagger.MembersInjector;

/**
 * Fills the injected fields of a CorePlayerModel: the video service and the app's executors.
 */
public final class CorePlayerModel_MembersInjector implements MembersInjector<CorePlayerModel> {
    private final Provider<ShortVideoService> videoServiceProvider;

    private final Provider<AppExecutors> appExecutorsProvider;

    public CorePlayerModel_MembersInjector(Provider<ShortVideoService> videoServiceProvider, Provider<AppExecutors> appExecutorsProvider) {
        assert videoServiceProvider != null;
        this.videoServiceProvider = videoServiceProvider;
        assert appExecutorsProvider != null;
        this.appExecutorsProvider = appExecutorsProvider;
    }

    public static MembersInjector<CorePlayerModel> create(Provider<ShortVideoService> videoServiceProvider, Provider<AppExecutors> appExecutorsProvider) {
        return new CorePlayerModel_MembersInjector(videoServiceProvider, appExecutorsProvider);
    }

    @Override
    public void injectMembers(CorePlayerModel instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.videoService = videoServiceProvider.get();
        instance.executors = appExecutorsProvider.get();
    }
}
