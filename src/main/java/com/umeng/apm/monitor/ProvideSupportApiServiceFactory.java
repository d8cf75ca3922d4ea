/*
 * Turns ApiModule's provideSupportApiService into a Factory, which AppComponent obtains through
 * create(). get() and provide() are interchangeable.
 */
package com.umeng.apm.monitor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Each call to get() or provide() asks the module again; this factory keeps no instance.
 */
public final class ProvideSupportApiServiceFactory implements Factory<SupportApiService> {
  private final ApiModule module;

  public ProvideSupportApiServiceFactory(ApiModule module) {
    // This is checked only with assertions on. Without them, a null module fails later, at the
    // first provide(), with a NullPointerException.
    assert module != null;
    this.module = module;
  }

  @Override
  public SupportApiService get() {
    return provide();
  }

  public SupportApiService provide() {
    return Preconditions.checkNotNull(
        module.provideSupportApiService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SupportApiService> create(ApiModule module) {
    return new ProvideSupportApiServiceFactory(module);
  }
}
