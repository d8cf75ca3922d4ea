/*
 * Turns ApiModule's provideArticleApiService2 into a Factory, which AppComponent obtains through
 * create(). get() and provide() are interchangeable entry points.
 */
package com.umeng.apm.monitor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Each call to get() or provide() asks the module again; this factory keeps no instance.
 */
public final class ProvideArticleApiService2Factory implements Factory<ArticleApiService2> {
  private final ApiModule module;

  public ProvideArticleApiService2Factory(ApiModule module) {
    // This is only checked when assertions are enabled. Otherwise a null module fails later, as a
    // NullPointerException at the first provide().
    assert module != null;
    this.module = module;
  }

  @Override
  public ArticleApiService2 get() {
    return provide();
  }

  public ArticleApiService2 provide() {
    return Preconditions.checkNotNull(
        module.provideArticleApiService2(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ArticleApiService2> create(ApiModule module) {
    return new ProvideArticleApiService2Factory(module);
  }
}
