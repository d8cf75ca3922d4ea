/*
 * Supplies an MPLivePushFragment with its MPLiveModel, taking the value from the provider fixed at
 * construction and writing it into the fragment's model field on each injectMembers call.
 */
package com.eltator.ivwen.mplive;

import com.eltator.ivwen.mplive.logic.MPLiveModel;
import javax.inject.Provider;

public final class MPLivePushFragmentMembersInjector implements dagger.MembersInjector<MPLivePushFragment> {
  private final Provider<MPLiveModel> logicProvider;

  public MPLivePushFragmentMembersInjector(Provider<MPLiveModel> logicProvider) {
    assert logicProvider != null;
    this.logicProvider = logicProvider;
  }

  public static dagger.MembersInjector<MPLivePushFragment> create(Provider<MPLiveModel> logicProvider) {
    return new MPLivePushFragmentMembersInjector(logicProvider);
  }

  @Override
  public void injectMembers(MPLivePushFragment instance) {
    // Checking for null here gives a clear message instead of a failure on the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.model = logicProvider.get();
  }
}
