package com.eltator.ivwen.video.logic;

import com.eltator.ivwen.app.MPAccountService;
import com.eltator.ivwen.video.bean.CustomMediaPlayer;
import com.eltator.ivwen.video.shortvideo.VideoModel;
import com.umeng.apm.monitor.AppExecutors;
import com.umeng.apm.monitor.MusicLibraryApi;
import javax.inject.Provider;

import dagger.MembersInjector;

public final class MusicSelectModel_MembersInjector implements MembersInjector<MusicSelectModel> {
    private final Provider<MusicLibraryApi> musicServiceProvider;

    private final Provider<MPAccountService> configProvider;

    private final Provider<CustomMediaPlayer> videoBeanProvider;

    private final Provider<VideoModel> shortVideoProvider;

    private final Provider<AppExecutors> appExecutorsProvider;

    public MusicSelectModel_MembersInjector(Provider<MusicLibraryApi> musicServiceProvider, Provider<MPAccountService> configProvider,
            Provider<CustomMediaPlayer> videoBeanProvider, Provider<VideoModel> shortVideoProvider,
            Provider<AppExecutors> appExecutorsProvider) {
        assert musicServiceProvider != null;
        this.musicServiceProvider = musicServiceProvider;
        assert configProvider != null;
        this.configProvider = configProvider;
        assert videoBeanProvider != null;
        this.videoBeanProvider = videoBeanProvider;
        assert shortVideoProvider != null;
        this.shortVideoProvider = shortVideoProvider;
        assert appExecutorsProvider != null;
        this.appExecutorsProvider = appExecutorsProvider;
    }

    public static MembersInjector<MusicSelectModel> create(Provider<MusicLibraryApi> musicServiceProvider,
            Provider<MPAccountService> configProvider, Provider<CustomMediaPlayer> videoBeanProvider,
            Provider<VideoModel> shortVideoProvider, Provider<AppExecutors> appExecutorsProvider) {
        return new MusicSelectModel_MembersInjector(musicServiceProvider, configProvider, videoBeanProvider,
                shortVideoProvider, appExecutorsProvider);
    }

    @Override
    public void injectMembers(MusicSelectModel instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.musicService = musicServiceProvider.get();
        instance.accountService = configProvider.get();
        instance.musicPlayer = videoBeanProvider.get();
        instance.videoModel = shortVideoProvider.get();
        instance.executors = appExecutorsProvider.get();
    }
}
