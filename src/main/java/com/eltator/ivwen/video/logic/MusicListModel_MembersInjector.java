package com.eltator.ivwen.video.logic;

import com.eltator.ivwen.app.MPAccountService;
import com.umeng.apm.monitor.AppExecutors;
import com.umeng.apm.monitor.MusicLibraryApi;
import javax.inject.Provider;

import dagger.MembersInjector;

public final class MusicListModel_MembersInjector implements MembersInjector<MusicListModel> {
    private final Provider<MusicLibraryApi> musicServiceProvider;

    private final Provider<MPAccountService> configProvider;

    private final Provider<AppExecutors> appExecutorsProvider;

    private final Provider<MusicSelectModel> musicLogicProvider;

    public MusicListModel_MembersInjector(Provider<MusicLibraryApi> musicServiceProvider, Provider<MPAccountService> configProvider,
            Provider<AppExecutors> appExecutorsProvider, Provider<MusicSelectModel> musicLogicProvider) {
        assert musicServiceProvider != null;
        this.musicServiceProvider = musicServiceProvider;
        assert configProvider != null;
        this.configProvider = configProvider;
        assert appExecutorsProvider != null;
        this.appExecutorsProvider = appExecutorsProvider;
        assert musicLogicProvider != null;
        this.musicLogicProvider = musicLogicProvider;
    }

    public static MembersInjector<MusicListModel> create(Provider<MusicLibraryApi> musicServiceProvider,
            Provider<MPAccountService> configProvider, Provider<AppExecutors> appExecutorsProvider,
            Provider<MusicSelectModel> musicLogicProvider) {
        return new MusicListModel_MembersInjector(musicServiceProvider, configProvider, appExecutorsProvider,
                musicLogicProvider);
    }

    @Override
    public void injectMembers(MusicListModel instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.musicService = musicServiceProvider.get();
        instance.accountService = configProvider.get();
        instance.executors = appExecutorsProvider.get();
        instance.musicSelectModel = musicLogicProvider.get();
    }
}
