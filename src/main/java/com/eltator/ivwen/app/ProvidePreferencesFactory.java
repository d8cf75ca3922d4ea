/*
 * Supplies the Preferences behind AppComponent.preferences() by calling AppModule.provideUser on
 * each get(). DaggerAppComponent wraps this factory to keep one instance.
 */
package com.eltator.ivwen.app;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvidePreferencesFactory implements Factory<Preferences> {

  private final AppModule module;

  public ProvidePreferencesFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Preferences get() {
    return providePreferences();
  }

  public Preferences providePreferences() {
    // A null result from provideUser throws NullPointerException rather than reaching callers.
    return Preconditions.checkNotNull(
        module.provideUser(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Preferences> create(AppModule module) {
    return new ProvidePreferencesFactory(module);
  }
}
