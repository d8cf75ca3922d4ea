/*
 * Supplies a WorksCommentApi by running the upstream provider's value through
 * NoticeModule.provideMPCommentService, failing with NullPointerException on a null result.
 */
package com.eltator.mpnotice;

import com.umeng.apm.monitor.WorksCommentApi;
import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideNoticeServiceFactory implements Factory<WorksCommentApi> {
  private final NoticeModule module;

  private final Provider<WorksCommentApi> provider;

  @Override
  public WorksCommentApi get() {
    return provideNoticeService();
  }

  public ProvideNoticeServiceFactory(NoticeModule module, Provider<WorksCommentApi> provider) {
    assert module != null;
    this.module = module;
    assert provider != null;
    this.provider = provider;
  }

  /**
   * No caching here; each call re-invokes the upstream provider and the module, so callers wrap it
   * in DoubleCheck for a shared instance.
   */
  public WorksCommentApi provideNoticeService() {
    return Preconditions.checkNotNull(
            module.provideMPCommentService(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point used by the notice component, equivalent to the public constructor.
   */
  public static Factory<WorksCommentApi> create(NoticeModule module, Provider<WorksCommentApi> provider) {
    return new ProvideNoticeServiceFactory(module, provider);
  }
}
