/*
 * Supplies an ArticlePraiseApi for dependency injection by taking one from an upstream provider
 * and passing it through EditorModule.provideLocationService.
 */
package com.eltator.ivwen.editor;

import com.umeng.apm.monitor.ArticlePraiseApi;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EditorCacheFactory implements Factory<ArticlePraiseApi> {
  private final EditorModule module;
  private final Provider<ArticlePraiseApi> provider;

  public EditorCacheFactory(EditorModule module, Provider<ArticlePraiseApi> provider) {
    assert module != null;
    this.module = module;
    assert provider != null;
    this.provider = provider;
  }

  @Override
  public ArticlePraiseApi get() {
    // Each call asks the provider again and reruns the module method. A null result throws
    // NullPointerException with this message instead of being returned.
    return Preconditions.checkNotNull(
        module.provideLocationService(provider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ArticlePraiseApi> create(EditorModule module, Provider<ArticlePraiseApi> provider) {
    return new EditorCacheFactory(module, provider);
  }
}
