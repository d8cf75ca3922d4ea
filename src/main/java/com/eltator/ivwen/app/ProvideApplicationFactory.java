/*
 * Supplies the MPApplication that AppComponent.application() returns, taken from
 * AppModule.provideApplicationContext on each get() without caching here.
 */
package com.eltator.ivwen.app;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideApplicationFactory implements Factory<MPApplication> {

  private final AppModule module;

  public ProvideApplicationFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public MPApplication get() {
    return provideApplication();
  }

  public MPApplication provideApplication() {
    // If the module returns no application object, this throws NullPointerException with the
    // message below rather than returning null.
    return Preconditions.checkNotNull(
        module.provideApplicationContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MPApplication> create(AppModule module) {
    return new ProvideApplicationFactory(module);
  }
}
