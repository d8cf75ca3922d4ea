package com.eltator.ivwen.editor;

import com.umeng.apm.monitor.ayf;
import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Passes serviceProvider.get() through module.provideImagesVideoService; the input and the output
 * are both ayf.
 */
public final class EditorModuleAyfFactory implements Factory<ayf> {
  private final EditorModule module;

  private final Provider<ayf> serviceProvider;

  public EditorModuleAyfFactory(EditorModule module, Provider<ayf> serviceProvider) {
    assert module != null;
    this.module = module;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public ayf get() {
    // A null from the module throws NullPointerException here instead of reaching the caller.
    return  Preconditions.checkNotNull(
        module.provideImagesVideoService(serviceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ayf> create(
      EditorModule module, Provider<ayf> serviceProvider) {
    return new EditorModuleAyfFactory(module, serviceProvider);
  }
}
