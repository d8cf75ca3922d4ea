package com.eltator.ivwen.video;

import com.umeng.apm.monitor.RestServiceCreator;
import com.umeng.apm.monitor.MusicLibraryApi;
import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MusicServiceFactory implements Factory<MusicLibraryApi> {
  private final VideoModule module;

  private final Provider<RestServiceCreator> apiClientProvider;

  public MusicServiceFactory(VideoModule module, Provider<RestServiceCreator> apiClientProvider) {
    assert module != null;
    this.module = module;
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public MusicLibraryApi get() {
    return Preconditions.checkNotNull(
        module.provideMusicService(apiClientProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MusicLibraryApi> create(VideoModule module, Provider<RestServiceCreator> apiClientProvider) {
    return new MusicServiceFactory(module, apiClientProvider);
  }
}
