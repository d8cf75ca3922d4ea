package com.eltator.ivwen.video.shortvideo;

import com.eltator.ivwen.app.MPAccountService;
import com.eltator.ivwen.app.MPCache;
import com.eltator.ivwen.notification.LocalNotificationService;
import com.eltator.ivwen.video.logic.VideoPublishModel;
import com.umeng.apm.monitor.AppExecutors;
import javax.inject.Provider;

import dagger.MembersInjector;

public final class VideoModel_MembersInjector implements MembersInjector<VideoModel> {
    private final Provider<MPCache> userProvider;

    private final Provider<MPAccountService> configProvider;

    private final Provider<VideoPublishModel> videoServiceProvider;

    private final Provider<AppExecutors> appExecutorsProvider;

    private final Provider<LocalNotificationService> notificationManagerProvider;

    public VideoModel_MembersInjector(Provider<MPCache> userProvider, Provider<MPAccountService> configProvider,
            Provider<VideoPublishModel> videoServiceProvider, Provider<AppExecutors> appExecutorsProvider,
            Provider<LocalNotificationService> notificationManagerProvider) {
        assert userProvider != null;
        this.userProvider = userProvider;
        assert configProvider != null;
        this.configProvider = configProvider;
        assert videoServiceProvider != null;
        this.videoServiceProvider = videoServiceProvider;
        assert appExecutorsProvider != null;
        this.appExecutorsProvider = appExecutorsProvider;
        assert notificationManagerProvider != null;
        this.notificationManagerProvider = notificationManagerProvider;
    }

    public static MembersInjector<VideoModel> create(Provider<MPCache> userProvider,
            Provider<MPAccountService> configProvider, Provider<VideoPublishModel> videoServiceProvider,
            Provider<AppExecutors> appExecutorsProvider, Provider<LocalNotificationService> notificationManagerProvider) {
        return new VideoModel_MembersInjector(userProvider, configProvider, videoServiceProvider, appExecutorsProvider,
                notificationManagerProvider);
    }

    @Override
    public void injectMembers(VideoModel instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.cache = userProvider.get();
        instance.accountService = configProvider.get();
        instance.publishModel = videoServiceProvider.get();
        instance.executors = appExecutorsProvider.get();
        instance.notificationService = notificationManagerProvider.get();
    }
}
