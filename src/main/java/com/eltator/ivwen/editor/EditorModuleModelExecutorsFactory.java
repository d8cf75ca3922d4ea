/*
 * Adapts EditorModule.provideAppContext into a Dagger Factory that turns the MPApplication from
 * applicationProvider into a ModelExecutors and rejects a null result.
 */
package com.eltator.ivwen.editor;

import com.eltator.ivwen.app.MPApplication;
import com.umeng.apm.monitor.ModelExecutors;
import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Builds a ModelExecutors by passing applicationProvider.get() to module.provideAppContext, once per b() call,
 * with no reuse between calls.
 */
public final class EditorModuleModelExecutorsFactory implements Factory<ModelExecutors> {
  private final EditorModule module;

  private final Provider<MPApplication> applicationProvider;

  public EditorModuleModelExecutorsFactory(EditorModule module, Provider<MPApplication> applicationProvider) {
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ModelExecutors get() {
    // A null from provideAppContext throws NullPointerException with the shown message; the
    // DoubleCheck wrapper in DaggerEditorComponent means this runs only on the first get() per
    // component.
    return  Preconditions.checkNotNull(
        module.provideAppContext(applicationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ModelExecutors> create(
      EditorModule module, Provider<MPApplication> applicationProvider) {
    return new EditorModuleModelExecutorsFactory(module, applicationProvider);
  }
}
