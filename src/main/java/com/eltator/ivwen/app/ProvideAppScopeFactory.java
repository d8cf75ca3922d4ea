package com.eltator.ivwen.app;

import com.umeng.apm.monitor.aqn;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideAppScopeFactory implements Factory<aqn> {

  private final AppModule module;

  public ProvideAppScopeFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public aqn get() {
    return provideAppScope();
  }

  /**
   * Delegates to AppModule.provideLog; a null result throws NullPointerException with the message
   * below.
   */
  public aqn provideAppScope() {
    return Preconditions.checkNotNull(
        module.provideLog(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<aqn> create(AppModule module) {
    return new ProvideAppScopeFactory(module);
  }
}
