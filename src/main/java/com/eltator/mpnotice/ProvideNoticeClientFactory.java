/*
 * Supplies a ShortVideoService by passing the upstream provider's value through
 * NoticeModule.provideNoticeV3Service and throwing NullPointerException if that returns null.
 */
package com.eltator.mpnotice;

import com.umeng.apm.monitor.ShortVideoService;
import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideNoticeClientFactory implements Factory<ShortVideoService> {
  private final NoticeModule module;

  private final Provider<ShortVideoService> provider;

  @Override
  public ShortVideoService get() {
    return provideNoticeClient();
  }

  /**
   * The asserts fire only with assertions enabled; otherwise a null module or provider surfaces as
   * NullPointerException on the first get().
   */
  public ProvideNoticeClientFactory(NoticeModule module, Provider<ShortVideoService> provider) {
    assert module != null;
    this.module = module;
    assert provider != null;
    this.provider = provider;
  }

  /**
   * Uncached: each call invokes the upstream provider and the module again.
   */
  public ShortVideoService provideNoticeClient() {
    return Preconditions.checkNotNull(
            module.provideNoticeV3Service(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ShortVideoService> create(NoticeModule module, Provider<ShortVideoService> provider) {
    return new ProvideNoticeClientFactory(module, provider);
  }
}
