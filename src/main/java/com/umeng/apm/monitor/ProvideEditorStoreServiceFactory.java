/*
 * Exposes ApiModule's provideEditorStoreService as a Factory, which AppComponent creates through
 * create(). get() and provide() return the same kind of result.
 */
package com.umeng.apm.monitor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Each call to get() or provide() asks the module again; this factory keeps no instance.
 */
public final class ProvideEditorStoreServiceFactory implements Factory<EditorStoreService> {
  private final ApiModule module;

  public ProvideEditorStoreServiceFactory(ApiModule module) {
    // This is only active when assertions are enabled. Otherwise a null module fails on the first
    // provide(), with a NullPointerException.
    assert module != null;
    this.module = module;
  }

  @Override
  public EditorStoreService get() {
    return provide();
  }

  public EditorStoreService provide() {
    return Preconditions.checkNotNull(
        module.provideEditorStoreService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EditorStoreService> create(ApiModule module) {
    return new ProvideEditorStoreServiceFactory(module);
  }
}
