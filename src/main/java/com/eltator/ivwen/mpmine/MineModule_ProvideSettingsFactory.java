/*
 * Dagger factory that feeds an ays from an upstream provider into MineModule.provideUserService
 * and returns the resulting ays.
 */
package com.eltator.ivwen.mpmine;

import com.umeng.apm.monitor.ays;
import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MineModule_ProvideSettingsFactory implements Factory<ays> {
  private final MineModule module;

  private final Provider<ays> settingsProvider;

  public MineModule_ProvideSettingsFactory(
          MineModule module, Provider<ays> settingsProvider) {
    assert module != null;
    this.module = module;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public ays get() {
    // The upstream value is fetched on every call; a null result from the module throws
    // NullPointerException carrying the given message.
    return Preconditions.checkNotNull(
            module.provideUserService(settingsProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ays> create(
          MineModule module, Provider<ays> settingsProvider) {
    return new MineModule_ProvideSettingsFactory(module, settingsProvider);
  }
}
