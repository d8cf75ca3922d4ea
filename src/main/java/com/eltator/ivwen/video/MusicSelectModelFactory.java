package com.eltator.ivwen.video;

import com.eltator.ivwen.video.logic.MusicSelectModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MusicSelectModelFactory implements Factory<MusicSelectModel> {
  private final VideoModule module;

  public MusicSelectModelFactory(VideoModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public MusicSelectModel get() {
    return Preconditions.checkNotNull(
        module.provideMusicSelectModel(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MusicSelectModel> create(VideoModule module) {
    return new MusicSelectModelFactory(module);
  }
}
