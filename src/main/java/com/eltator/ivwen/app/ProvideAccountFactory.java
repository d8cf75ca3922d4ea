/*
 * Supplies the TickScheduler from AppModule.provideTimer. It calls the module again on every
 * get(); caching is left to the DoubleCheck wrapper in DaggerAppComponent.
 */
package com.eltator.ivwen.app;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideAccountFactory implements Factory<TickScheduler> {

  private final AppModule module;

  public ProvideAccountFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public TickScheduler get() {
    return provideAccount();
  }

  public TickScheduler provideAccount() {
    // If provideTimer returns null, checkNotNull throws NullPointerException carrying this
    // message.
    return Preconditions.checkNotNull(
        module.provideTimer(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TickScheduler> create(AppModule module) {
    return new ProvideAccountFactory(module);
  }
}
