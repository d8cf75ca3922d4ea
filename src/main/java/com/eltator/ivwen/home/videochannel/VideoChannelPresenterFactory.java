/*
 * Supplies VideoChannelModel instances: get() asks the provider for a HomeDiscoverTabModel, passes
 * it to the constructor, then runs the members injector on the new object, so field injection
 * always follows construction. Nothing is cached here, so each get() builds a fresh model.
 */
package com.eltator.ivwen.home.videochannel;

import com.eltator.ivwen.home.logic.HomeDiscoverTabModel;
import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class VideoChannelPresenterFactory implements Factory<VideoChannelModel> {
  private final MembersInjector<VideoChannelModel> membersInjector;

  private final Provider<HomeDiscoverTabModel> dataSourceProvider;

  public VideoChannelPresenterFactory(
      MembersInjector<VideoChannelModel> membersInjector,
      Provider<HomeDiscoverTabModel> dataSourceProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert dataSourceProvider != null;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public VideoChannelModel get() {
    // MembersInjectors.injectMembers returns the same instance it injected, so callers receive the
    // constructed model.
    return MembersInjectors.injectMembers(
        membersInjector, new VideoChannelModel(dataSourceProvider.get()));
  }

  public static Factory<VideoChannelModel> create(
      MembersInjector<VideoChannelModel> membersInjector,
      Provider<HomeDiscoverTabModel> dataSourceProvider) {
    return new VideoChannelPresenterFactory(membersInjector, dataSourceProvider);
  }
}
