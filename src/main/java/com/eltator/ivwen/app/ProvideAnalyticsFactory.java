/*
 * Supplies the MPCache that AppComponent.cache() returns, calling AppModule.provideCache on each
 * get() without caching it itself.
 */
package com.eltator.ivwen.app;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideAnalyticsFactory implements Factory<MPCache> {

  private final AppModule module;

  public ProvideAnalyticsFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public MPCache get() {
    return provideAnalytics();
  }

  public MPCache provideAnalytics() {
    // A null cache from the module throws NullPointerException with this message instead of being
    // returned.
    return Preconditions.checkNotNull(
        module.provideCache(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MPCache> create(AppModule module) {
    return new ProvideAnalyticsFactory(module);
  }
}
