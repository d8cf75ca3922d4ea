package com.umeng.apm.monitor;

import dagger.internal.b_2;
import dagger.internal.c_2;

/**
 * Every b() or provide() call goes back to the module; no aym is kept here.
 */
public final class ProvideRawHttpServiceFactory implements b_2<aym> {
  private final ApiModule module;

  public ProvideRawHttpServiceFactory(ApiModule module) {
    // Runs only with assertions enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public aym b() {
    return provide();
  }

  public aym provide() {
    return c_2.a(
        module.provideRawHttpService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static b_2<aym> create(ApiModule module) {
    return new ProvideRawHttpServiceFactory(module);
  }
}
