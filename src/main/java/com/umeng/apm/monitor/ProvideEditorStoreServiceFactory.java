package com.umeng.apm.monitor;

import dagger.internal.b_2;
import dagger.internal.c_2;

/**
 * Each call to b() or provide() asks the module again; this factory keeps no instance.
 */
public final class ProvideEditorStoreServiceFactory implements b_2<EditorStoreService> {
  private final ApiModule module;

  public ProvideEditorStoreServiceFactory(ApiModule module) {
    // Checked only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public EditorStoreService b() {
    return provide();
  }

  public EditorStoreService provide() {
    return c_2.a(
        module.provideEditorStoreService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static b_2<EditorStoreService> create(ApiModule module) {
    return new ProvideEditorStoreServiceFactory(module);
  }
}
