/*
 * Assigns NewMusicSelectActivity.musicSelectModel from the provider given at construction. The
 * component passes a DoubleCheck-wrapped provider, so every activity injected by one component
 * gets the same MusicSelectModel.
 */
package com.eltator.ivwen.video;

import com.eltator.ivwen.video.logic.MusicSelectModel;
import javax.inject.Provider;

import dagger.MembersInjector;

public final class NewMusicSelectActivity_MembersInjector
        implements MembersInjector<NewMusicSelectActivity> {
    private final Provider<MusicSelectModel> musicLogicProvider;

    public NewMusicSelectActivity_MembersInjector(Provider<MusicSelectModel> musicLogicProvider) {
        assert musicLogicProvider != null;
        this.musicLogicProvider = musicLogicProvider;
    }

    public static MembersInjector<NewMusicSelectActivity> create(Provider<MusicSelectModel> musicLogicProvider) {
        return new NewMusicSelectActivity_MembersInjector(musicLogicProvider);
    }

    @Override
    public void injectMembers(NewMusicSelectActivity instance) {
        // A null target fails here, before the provider is asked for anything.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Direct field assignment, so musicSelectModel must be reachable from this package rather
        // than private.
        instance.musicSelectModel = musicLogicProvider.get();
    }
}
