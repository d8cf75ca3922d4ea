package com.eltator.ivwen.editor;

import com.eltator.ivwen.app.MPApplication;
import com.umeng.apm.monitor.axa;
import com.umeng.apm.monitor.boq;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Builds an axa by passing applicationProvider.b() to module.provideAppContext, once per b() call,
 * with no reuse between calls.
 */
public final class EditorModuleAxaFactory implements Factory<axa> {
  private final EditorModule module;

  private final boq<MPApplication> applicationProvider;

  public EditorModuleAxaFactory(EditorModule module, boq<MPApplication> applicationProvider) {
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public axa b() {
    // A null from the module throws NullPointerException with this message instead of reaching the
    // caller.
    return  Preconditions.checkNotNull(
        module.provideAppContext(applicationProvider.b()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<axa> create(
      EditorModule module, boq<MPApplication> applicationProvider) {
    return new EditorModuleAxaFactory(module, applicationProvider);
  }
}
