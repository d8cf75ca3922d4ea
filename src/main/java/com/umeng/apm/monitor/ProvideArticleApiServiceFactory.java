/*
 * Adapts ApiModule's provideArticleApiService into a Factory, which AppComponent builds through
 * create(). get() simply forwards to provide().
 */
package com.umeng.apm.monitor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Each call to get() or provide() asks the module again; this factory keeps no instance.
 */
public final class ProvideArticleApiServiceFactory implements Factory<ArticleApiService> {
  private final ApiModule module;

  public ProvideArticleApiServiceFactory(ApiModule module) {
    // This is enforced only with assertions on. Without them, a null module surfaces as a
    // NullPointerException on the first provide() call.
    assert module != null;
    this.module = module;
  }

  @Override
  public ArticleApiService get() {
    return provide();
  }

  public ArticleApiService provide() {
    return Preconditions.checkNotNull(
        module.provideArticleApiService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ArticleApiService> create(ApiModule module) {
    return new ProvideArticleApiServiceFactory(module);
  }
}
