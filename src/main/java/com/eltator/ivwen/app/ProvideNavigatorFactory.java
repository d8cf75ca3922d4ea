/*
 * Supplies the AppHelper behind AppComponent.appHelper(), taken from AppModule.provideViewData on
 * each get(), with no caching of its own.
 */
package com.eltator.ivwen.app;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideNavigatorFactory implements Factory<AppHelper> {

  private final AppModule module;

  public ProvideNavigatorFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public AppHelper get() {
    return provideNavigator();
  }

  public AppHelper provideNavigator() {
    // Rejects a null AppHelper from provideViewData with NullPointerException carrying this
    // message.
    return Preconditions.checkNotNull(
        module.provideViewData(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AppHelper> create(AppModule module) {
    return new ProvideNavigatorFactory(module);
  }
}
