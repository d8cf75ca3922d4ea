package com.eltator.mpnotice;

import com.umeng.apm.monitor.ayf;
import com.umeng.apm.monitor.boq;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideNoticeServiceFactory implements Factory<ayf> {
  private final NoticeModule module;

  private final boq<ayf> provider;

  @Override
  public ayf b() {
    return provideNoticeService();
  }

  public ProvideNoticeServiceFactory(NoticeModule module, boq<ayf> provider) {
    assert module != null;
    this.module = module;
    assert provider != null;
    this.provider = provider;
  }

  /**
   * No caching here: every call reads the provider again and calls the module; the component wraps
   * this in DoubleCheck for a single instance. A null result throws NullPointerException.
   */
  public ayf provideNoticeService() {
    return Preconditions.checkNotNull(
            module.provideMPCommentService(provider.b()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ayf> create(NoticeModule module, boq<ayf> provider) {
    return new ProvideNoticeServiceFactory(module, provider);
  }
}
