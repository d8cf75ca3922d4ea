/*
 * Supplies a Log from AppModule.provideLog; DaggerAppComponent caches it and uses it for the
 * MPApplication logger fields.
 */
package com.eltator.ivwen.app;

import com.umeng.apm.monitor.Log;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideAppScopeFactory implements Factory<Log> {

  private final AppModule module;

  public ProvideAppScopeFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Log get() {
    return provideAppScope();
  }

  public Log provideAppScope() {
    // Rejects a null Log from the module with NullPointerException, so the injected logger fields
    // are never null.
    return Preconditions.checkNotNull(
        module.provideLog(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Log> create(AppModule module) {
    return new ProvideAppScopeFactory(module);
  }
}
