/*
 * Supplies an EditorTemplateApi for dependency injection by taking one from an upstream provider
 * and passing it through EditorModule.provideEditorStoreService.
 */
package com.eltator.ivwen.editor;

import com.umeng.apm.monitor.EditorTemplateApi;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EditorServiceFactory implements Factory<EditorTemplateApi> {
  private final EditorModule module;
  private final Provider<EditorTemplateApi> provider;

  public EditorServiceFactory(EditorModule module, Provider<EditorTemplateApi> provider) {
    assert module != null;
    this.module = module;
    assert provider != null;
    this.provider = provider;
  }

  @Override
  public EditorTemplateApi get() {
    // The provider is queried on every call. A null from the module method raises
    // NullPointerException with this message instead of being returned.
    return Preconditions.checkNotNull(
        module.provideEditorStoreService(provider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EditorTemplateApi> create(EditorModule module, Provider<EditorTemplateApi> provider) {
    return new EditorServiceFactory(module, provider);
  }
}
