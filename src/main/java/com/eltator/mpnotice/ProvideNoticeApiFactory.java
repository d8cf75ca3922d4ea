/*
 * Supplies an ayl by passing the value from an upstream provider through
 * NoticeModule.provideMPVideoService and rejecting a null result.
 */
package com.eltator.mpnotice;

import com.umeng.apm.monitor.ayl;
import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideNoticeApiFactory implements Factory<ayl> {
  private final NoticeModule module;

  private final Provider<ayl> provider;

  @Override
  public ayl get() {
    return provideNoticeApi();
  }

  public ProvideNoticeApiFactory(NoticeModule module, Provider<ayl> provider) {
    assert module != null;
    this.module = module;
    assert provider != null;
    this.provider = provider;
  }

  /**
   * Runs on every get() with a fresh upstream value; the notice component wraps this factory in
   * DoubleCheck so it runs once per component.
   */
  public ayl provideNoticeApi() {
    return Preconditions.checkNotNull(
            module.provideMPVideoService(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ayl> create(NoticeModule module, Provider<ayl> provider) {
    return new ProvideNoticeApiFactory(module, provider);
  }
}
