package com.eltator.ivwen.video;

import com.eltator.ivwen.video.shortvideo.VideoModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VideoModelFactory implements Factory<VideoModel> {
  private final VideoModule module;

  public VideoModelFactory(VideoModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public VideoModel get() {
    return Preconditions.checkNotNull(
        module.provideVideoModel(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<VideoModel> create(VideoModule module) {
    return new VideoModelFactory(module);
  }
}
