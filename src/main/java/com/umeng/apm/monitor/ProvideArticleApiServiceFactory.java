package com.umeng.apm.monitor;

import dagger.internal.b_2;
import dagger.internal.c_2;

/**
 * Each call to b() or provide() asks the module again; this factory keeps no instance.
 */
public final class ProvideArticleApiServiceFactory implements b_2<ArticleApiService> {
  private final ApiModule module;

  public ProvideArticleApiServiceFactory(ApiModule module) {
    // Checked only when Java assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public ArticleApiService b() {
    return provide();
  }

  public ArticleApiService provide() {
    return c_2.a(
        module.provideArticleApiService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static b_2<ArticleApiService> create(ApiModule module) {
    return new ProvideArticleApiServiceFactory(module);
  }
}
