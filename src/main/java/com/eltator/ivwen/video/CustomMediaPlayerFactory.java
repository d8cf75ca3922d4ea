package com.eltator.ivwen.video;

import com.eltator.ivwen.video.bean.CustomMediaPlayer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CustomMediaPlayerFactory implements Factory<CustomMediaPlayer> {
  private final VideoModule module;

  public CustomMediaPlayerFactory(VideoModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public CustomMediaPlayer get() {
    return Preconditions.checkNotNull(
        module.provideMediaPlayer(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CustomMediaPlayer> create(VideoModule module) {
    return new CustomMediaPlayerFactory(module);
  }
}
