package com.umeng.apm.monitor;

import dagger.internal.b_2;
import dagger.internal.c_2;

/**
 * Each call to b() or provide() asks the module again; this factory keeps no instance.
 */
public final class ProvideArticleApiService2Factory implements b_2<ArticleApiService2> {
  private final ApiModule module;

  public ProvideArticleApiService2Factory(ApiModule module) {
    // Checked only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public ArticleApiService2 b() {
    return provide();
  }

  public ArticleApiService2 provide() {
    return c_2.a(
        module.provideArticleApiService2(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static b_2<ArticleApiService2> create(ApiModule module) {
    return new ProvideArticleApiService2Factory(module);
  }
}
