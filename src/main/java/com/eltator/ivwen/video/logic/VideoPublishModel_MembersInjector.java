package com.eltator.ivwen.video.logic;

import com.umeng.apm.monitor.AppExecutors;
import com.umeng.apm.monitor.ShortVideoService;
import javax.inject.Provider;

import dagger.MembersInjector;

/**
 * Fills the injected fields of a VideoPublishModel: the video service and the app's executors.
 */
public final class VideoPublishModel_MembersInjector implements MembersInjector<VideoPublishModel> {
    private final Provider<ShortVideoService> videoServiceProvider;

    private final Provider<AppExecutors> appExecutorsProvider;

    public VideoPublishModel_MembersInjector(Provider<ShortVideoService> videoServiceProvider, Provider<AppExecutors> appExecutorsProvider) {
        assert videoServiceProvider != null;
        this.videoServiceProvider = videoServiceProvider;
        assert appExecutorsProvider != null;
        this.appExecutorsProvider = appExecutorsProvider;
    }

    public static MembersInjector<VideoPublishModel> create(Provider<ShortVideoService> videoServiceProvider, Provider<AppExecutors> appExecutorsProvider) {
        return new VideoPublishModel_MembersInjector(videoServiceProvider, appExecutorsProvider);
    }

    @Override
    public void injectMembers(VideoPublishModel instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.videoService = videoServiceProvider.get();
        instance.executors = appExecutorsProvider.get();
    }
}
