package com.eltator.ivwen.video.logic;

import com.eltator.ivwen.app.MPAccountService;
import com.umeng.apm.monitor.AppExecutors;
import com.umeng.apm.monitor.MusicLibraryApi;
import javax.inject.Provider;

import dagger.MembersInjector;

/**
 * Fills the injected fields of a MusicUploadWebModel. The providers are queried on every
 * injection.
 */
public final class MusicUploadWebModel_MembersInjector implements MembersInjector<MusicUploadWebModel> {
    private final Provider<MusicLibraryApi> musicServiceProvider;

    private final Provider<MPAccountService> configProvider;

    private final Provider<AppExecutors> appExecutorsProvider;

    public MusicUploadWebModel_MembersInjector(Provider<MusicLibraryApi> musicServiceProvider, Provider<MPAccountService> configProvider, Provider<AppExecutors> appExecutorsProvider) {
        assert musicServiceProvider != null;
        this.musicServiceProvider = musicServiceProvider;
        assert configProvider != null;
        this.configProvider = configProvider;
        assert appExecutorsProvider != null;
        this.appExecutorsProvider = appExecutorsProvider;
    }

    public static MembersInjector<MusicUploadWebModel> create(Provider<MusicLibraryApi> musicServiceProvider, Provider<MPAccountService> configProvider, Provider<AppExecutors> appExecutorsProvider) {
        return new MusicUploadWebModel_MembersInjector(musicServiceProvider, configProvider, appExecutorsProvider);
    }

    @Override
    public void injectMembers(MusicUploadWebModel instance) {
        // A null instance fails here with a clear message.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.musicService = musicServiceProvider.get();
        instance.accountService = configProvider.get();
        instance.executors = appExecutorsProvider.get();
    }
}
