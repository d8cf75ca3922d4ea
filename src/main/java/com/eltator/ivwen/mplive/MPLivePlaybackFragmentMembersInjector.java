/*
 * Injects the MPLiveModel dependency into an MPLivePlaybackFragment by reading the retained
 * provider each time injectMembers runs and storing the result in the fragment's model field.
 */
package com.eltator.ivwen.mplive;

import com.eltator.ivwen.mplive.logic.MPLiveModel;
import javax.inject.Provider;

public final class MPLivePlaybackFragmentMembersInjector
    implements dagger.MembersInjector<MPLivePlaybackFragment> {
  private final Provider<MPLiveModel> logicProvider;

  public MPLivePlaybackFragmentMembersInjector(Provider<MPLiveModel> logicProvider) {
    assert logicProvider != null;
    this.logicProvider = logicProvider;
  }

  public static dagger.MembersInjector<MPLivePlaybackFragment> create(
      Provider<MPLiveModel> logicProvider) {
    return new MPLivePlaybackFragmentMembersInjector(logicProvider);
  }

  @Override
  public void injectMembers(MPLivePlaybackFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Whether fragments share a model depends on the provider; a memoizing provider yields the
    // same instance for every fragment.
    instance.model = logicProvider.get();
  }
}
