/*
 * Supplies the RestServiceCreator that AppComponent.api() returns. Each get() first pulls a Log
 * from contextProvider and only then calls the module, so the Log provider runs before provideApi.
 */
package com.eltator.ivwen.app;

import com.umeng.apm.monitor.Log;
import com.umeng.apm.monitor.RestServiceCreator;
import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Builds a RestServiceCreator from AppModule.provideApi, fed by the given Log provider; a null result throws
 * NullPointerException.
 */
public final class ProvideStorageFromContextFactory
    implements Factory<RestServiceCreator>{

  private final AppModule module;

  /**
   * DaggerAppComponent passes its cached provideApiLog provider here, so every build receives the
   * same Log.
   */
  private final Provider<Log> contextProvider;

  public ProvideStorageFromContextFactory(
      AppModule module, Provider<Log> contextProvider) {
    assert module != null;
    this.module = module;
    // Assertions run only when enabled. Without them, a null provider is stored and throws
    // NullPointerException at the first get().
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public RestServiceCreator get() {
    return provideStorage();
  }

  public RestServiceCreator provideStorage() {
    return Preconditions.checkNotNull(
        module.provideApi(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RestServiceCreator> create(
      AppModule module, Provider<Log> contextProvider) {
    return new ProvideStorageFromContextFactory(module, contextProvider);
  }
}
