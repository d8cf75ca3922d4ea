package com.eltator.ivwen.video.shortvideo;

import javax.inject.Provider;

import dagger.MembersInjector;

/** Fills the model field of VideoFilmActivity with the video scope's VideoModel. */
public final class VideoFilmActivity_MembersInjector implements MembersInjector<VideoFilmActivity> {
    private final Provider<VideoModel> modelProvider;

    public VideoFilmActivity_MembersInjector(Provider<VideoModel> modelProvider) {
        assert modelProvider != null;
        this.modelProvider = modelProvider;
    }

    public static MembersInjector<VideoFilmActivity> create(Provider<VideoModel> modelProvider) {
        return new VideoFilmActivity_MembersInjector(modelProvider);
    }

    @Override
    public void injectMembers(VideoFilmActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.model = modelProvider.get();
    }
}
