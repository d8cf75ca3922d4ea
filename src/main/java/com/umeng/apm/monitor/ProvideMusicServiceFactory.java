package com.umeng.apm.monitor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Every get() or provide() call goes back to the module; no MusicService is kept here.
 */
public final class ProvideMusicServiceFactory implements Factory<MusicService> {
  private final ApiModule module;

  public ProvideMusicServiceFactory(ApiModule module) {
    // Runs only with assertions enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public MusicService get() {
    return provide();
  }

  public MusicService provide() {
    return Preconditions.checkNotNull(
        module.provideMusicService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MusicService> create(ApiModule module) {
    return new ProvideMusicServiceFactory(module);
  }
}
