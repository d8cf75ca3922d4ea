package com.eltator.ivwen.video;

import com.eltator.ivwen.app.MPApplication;
import com.umeng.apm.monitor.AppExecutors;
import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppExecutorsFactory implements Factory<AppExecutors> {
  private final VideoModule module;

  private final Provider<MPApplication> applicationProvider;

  public AppExecutorsFactory(VideoModule module, Provider<MPApplication> applicationProvider) {
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public AppExecutors get() {
    return Preconditions.checkNotNull(
        module.provideAppExecutors(applicationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AppExecutors> create(VideoModule module, Provider<MPApplication> applicationProvider) {
    return new AppExecutorsFactory(module, applicationProvider);
  }
}
