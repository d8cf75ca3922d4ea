package com.umeng.apm.monitor;

import dagger.internal.b_2;
import dagger.internal.c_2;

/**
 * Every b() or provide() call goes back to the module; no MusicService is kept here.
 */
public final class ProvideMusicServiceFactory implements b_2<MusicService> {
  private final ApiModule module;

  public ProvideMusicServiceFactory(ApiModule module) {
    // Runs only with assertions enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public MusicService b() {
    return provide();
  }

  public MusicService provide() {
    return c_2.a(
        module.provideMusicService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static b_2<MusicService> create(ApiModule module) {
    return new ProvideMusicServiceFactory(module);
  }
}
