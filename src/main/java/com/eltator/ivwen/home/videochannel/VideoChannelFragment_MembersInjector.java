/*
 * Sets the videoChannelModel field of a VideoChannelFragment from a Provider; each injectMembers
 * call asks the provider again, so fragments share a model only if the provider returns the same
 * one.
 */
package com.eltator.ivwen.home.videochannel;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class VideoChannelFragment_MembersInjector
    implements MembersInjector<VideoChannelFragment> {
  private final Provider<VideoChannelModel> presenterProvider;

  public VideoChannelFragment_MembersInjector(
      Provider<VideoChannelModel> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<VideoChannelFragment> create(
      Provider<VideoChannelModel> presenterProvider) {
    return new VideoChannelFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(VideoChannelFragment instance) {
    // A null fragment fails here with a clear message before the provider is asked for anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.videoChannelModel = presenterProvider.get();
  }
}
