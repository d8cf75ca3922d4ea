package com.eltator.ivwen.app;

import com.umeng.apm.monitor.axd;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideStorageFactory
    implements Factory<axd>{

  private final AppModule module;

  public ProvideStorageFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public axd get() {
    return provideStorage();
  }

  /**
   * Delegates to AppModule.provideTestApi; a null result throws NullPointerException with the
   * message below.
   */
  public axd provideStorage() {
    return Preconditions.checkNotNull(
        module.provideTestApi(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<axd> create(AppModule module) {
    return new ProvideStorageFactory(module);
  }
}
