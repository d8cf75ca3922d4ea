/*
 * Supplies a Log from AppModule.provideApiLog; DaggerAppComponent caches it and feeds it into
 * provideApi.
 */
package com.eltator.ivwen.app;

import com.umeng.apm.monitor.Log;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideAppContextFactory implements Factory<Log> {

  private final AppModule module;

  public ProvideAppContextFactory(AppModule module) {
    // Checked only when assertions are enabled; otherwise a null module surfaces as a
    // NullPointerException on the first get().
    assert module != null;
    this.module = module;
  }

  @Override
  public Log get() {
    return provideAppContext();
  }

  public Log provideAppContext() {
    return Preconditions.checkNotNull(
        module.provideApiLog(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Log> create(AppModule module) {
    return new ProvideAppContextFactory(module);
  }
}
