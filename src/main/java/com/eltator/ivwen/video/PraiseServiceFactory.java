package com.eltator.ivwen.video;

import com.umeng.apm.monitor.RestServiceCreator;
import com.umeng.apm.monitor.ShortVideoService;
import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PraiseServiceFactory implements Factory<ShortVideoService> {
  private final VideoModule module;

  private final Provider<RestServiceCreator> apiClientProvider;

  public PraiseServiceFactory(VideoModule module, Provider<RestServiceCreator> apiClientProvider) {
    assert module != null;
    this.module = module;
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public ShortVideoService get() {
    return Preconditions.checkNotNull(
        module.provideArticleRcmdMusic(apiClientProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ShortVideoService> create(VideoModule module, Provider<RestServiceCreator> apiClientProvider) {
    return new PraiseServiceFactory(module, apiClientProvider);
  }
}
