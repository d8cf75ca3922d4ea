package com.eltator.ivwen.editor;

import com.umeng.apm.monitor.ayf;
import com.umeng.apm.monitor.boq;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Passes serviceProvider.b() through module.provideImagesVideoService; the input and the output
 * are both ayf.
 */
public final class EditorModuleAyfFactory implements Factory<ayf> {
  private final EditorModule module;

  private final boq<ayf> serviceProvider;

  public EditorModuleAyfFactory(EditorModule module, boq<ayf> serviceProvider) {
    assert module != null;
    this.module = module;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public ayf b() {
    // A null from the module throws NullPointerException here instead of reaching the caller.
    return  Preconditions.checkNotNull(
        module.provideImagesVideoService(serviceProvider.b()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ayf> create(
      EditorModule module, boq<ayf> serviceProvider) {
    return new EditorModuleAyfFactory(module, serviceProvider);
  }
}
