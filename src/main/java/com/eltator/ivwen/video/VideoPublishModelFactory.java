package com.eltator.ivwen.video;

import com.eltator.ivwen.video.logic.VideoPublishModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VideoPublishModelFactory implements Factory<VideoPublishModel> {
  private final VideoModule module;

  public VideoPublishModelFactory(VideoModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public VideoPublishModel get() {
    return Preconditions.checkNotNull(
        module.provideVideoPublishModel(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<VideoPublishModel> create(VideoModule module) {
    return new VideoPublishModelFactory(module);
  }
}
