/*
 * Adapts EditorModule.provideImagesVideoService into a Dagger Factory: get() fetches a
 * WorksCommentApi from serviceProvider and returns what the module makes of it, throwing instead
 * of returning null.
 */
package com.eltator.ivwen.editor;

import com.umeng.apm.monitor.WorksCommentApi;
import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Passes serviceProvider.get() through module.provideImagesVideoService; the input and the output
 * are both WorksCommentApi.
 */
public final class EditorModuleWorksCommentApiFactory implements Factory<WorksCommentApi> {
  private final EditorModule module;

  private final Provider<WorksCommentApi> serviceProvider;

  public EditorModuleWorksCommentApiFactory(EditorModule module, Provider<WorksCommentApi> serviceProvider) {
    assert module != null;
    this.module = module;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public WorksCommentApi get() {
    // Each get() calls serviceProvider.get() and the module again; DaggerEditorComponent's
    // DoubleCheck wrapper makes that happen once per component.
    return  Preconditions.checkNotNull(
        module.provideImagesVideoService(serviceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<WorksCommentApi> create(
      EditorModule module, Provider<WorksCommentApi> serviceProvider) {
    return new EditorModuleWorksCommentApiFactory(module, serviceProvider);
  }
}
