package com.eltator.ivwen.video.logic;

import com.eltator.ivwen.app.MPAccountService;
import com.eltator.ivwen.video.bean.CustomMediaPlayer;
import com.umeng.apm.monitor.AppExecutors;
import com.umeng.apm.monitor.MusicLibraryApi;
import javax.inject.Provider;

import dagger.MembersInjector;

/**
 * Fills the injected fields of a MusicListItemModel. The player comes from a scoped provider, so
 * every item of the scope gets the same one.
 */
public final class MusicListItemModel_MembersInjector implements MembersInjector<MusicListItemModel> {
    private final Provider<MusicLibraryApi> musicServiceProvider;

    private final Provider<MPAccountService> configProvider;

    private final Provider<AppExecutors> appExecutorsProvider;

    private final Provider<CustomMediaPlayer> videoBeanProvider;

    public MusicListItemModel_MembersInjector(Provider<MusicLibraryApi> musicServiceProvider, Provider<MPAccountService> configProvider, Provider<AppExecutors> appExecutorsProvider, Provider<CustomMediaPlayer> videoBeanProvider) {
        assert musicServiceProvider != null;
        this.musicServiceProvider = musicServiceProvider;
        assert configProvider != null;
        this.configProvider = configProvider;
        assert appExecutorsProvider != null;
        this.appExecutorsProvider = appExecutorsProvider;
        assert videoBeanProvider != null;
        this.videoBeanProvider = videoBeanProvider;
    }

    public static MembersInjector<MusicListItemModel> create(Provider<MusicLibraryApi> musicServiceProvider, Provider<MPAccountService> configProvider, Provider<AppExecutors> appExecutorsProvider, Provider<CustomMediaPlayer> videoBeanProvider) {
        return new MusicListItemModel_MembersInjector(musicServiceProvider, configProvider, appExecutorsProvider, videoBeanProvider);
    }

    @Override
    public void injectMembers(MusicListItemModel instance) {
        // A null instance fails here with a clear message.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.musicService = musicServiceProvider.get();
        instance.accountService = configProvider.get();
        instance.executors = appExecutorsProvider.get();
        instance.musicPlayer = videoBeanProvider.get();
    }
}
