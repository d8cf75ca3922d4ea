package com.eltator.ivwen.video;

import com.umeng.apm.monitor.RestServiceCreator;
import com.umeng.apm.monitor.FileDownloadService;
import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RawHttpServiceFactory implements Factory<FileDownloadService> {
  private final VideoModule module;

  private final Provider<RestServiceCreator> apiClientProvider;

  public RawHttpServiceFactory(VideoModule module, Provider<RestServiceCreator> apiClientProvider) {
    assert module != null;
    this.module = module;
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public FileDownloadService get() {
    return Preconditions.checkNotNull(
        module.provideUserService(apiClientProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FileDownloadService> create(VideoModule module, Provider<RestServiceCreator> apiClientProvider) {
    return new RawHttpServiceFactory(module, apiClientProvider);
  }
}
