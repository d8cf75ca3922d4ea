/*
 * Adapts EditorModule.provideArticleApiService into a Dagger Factory: get() takes a
 * RestServiceCreator from configProvider, lets the module build an ArticleWorksApi from it and
 * rejects a null result.
 */
package com.eltator.ivwen.editor;

import com.umeng.apm.monitor.RestServiceCreator;
import com.umeng.apm.monitor.ArticleWorksApi;
import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Builds an ArticleWorksApi by passing configProvider.get() to module.provideArticleApiService, once per b()
 * call.
 */
public final class EditorModuleArticleWorksApiFactory implements Factory<ArticleWorksApi> {
  private final EditorModule module;

  private final Provider<RestServiceCreator> configProvider;

  public EditorModuleArticleWorksApiFactory(EditorModule module, Provider<RestServiceCreator> configProvider) {
    // These asserts check the arguments only when assertions are enabled.
    assert module != null;
    this.module = module;
    assert configProvider != null;
    this.configProvider = configProvider;
  }

  @Override
  public ArticleWorksApi get() {
    // Nothing is cached here, so each get() calls the module again; DaggerEditorComponent wraps
    // this factory in DoubleCheck, which limits that to the first call.
    return  Preconditions.checkNotNull(
        module.provideArticleApiService(configProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ArticleWorksApi> create(
      EditorModule module, Provider<RestServiceCreator> configProvider) {
    return new EditorModuleArticleWorksApiFactory(module, configProvider);
  }
}
