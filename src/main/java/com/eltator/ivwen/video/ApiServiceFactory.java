package com.eltator.ivwen.video;

import com.eltator.ivwen.app.MPApplication;
import com.umeng.apm.monitor.RestServiceCreator;
import com.umeng.apm.monitor.AlbumPublishApi;
import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiServiceFactory implements Factory<AlbumPublishApi> {
  private final VideoModule module;

  private final Provider<RestServiceCreator> apiClientProvider;

  private final Provider<MPApplication> applicationProvider;

  public ApiServiceFactory(VideoModule module, Provider<RestServiceCreator> apiClientProvider, Provider<MPApplication> applicationProvider) {
    assert module != null;
    this.module = module;
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public AlbumPublishApi get() {
    return Preconditions.checkNotNull(
        module.provideImagesVideoService(apiClientProvider.get(), applicationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AlbumPublishApi> create(VideoModule module, Provider<RestServiceCreator> apiClientProvider, Provider<MPApplication> applicationProvider) {
    return new ApiServiceFactory(module, apiClientProvider, applicationProvider);
  }
}
