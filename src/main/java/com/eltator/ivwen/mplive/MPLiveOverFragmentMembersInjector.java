/*
 * Assigns an MPLiveModel from the stored provider to an MPLiveOverFragment's model field; create
 * is just a static factory around the constructor.
 */
package com.eltator.ivwen.mplive;

import com.eltator.ivwen.mplive.logic.MPLiveModel;
import javax.inject.Provider;

public final class MPLiveOverFragmentMembersInjector implements dagger.MembersInjector<MPLiveOverFragment> {
  private final Provider<MPLiveModel> logicProvider;

  public MPLiveOverFragmentMembersInjector(Provider<MPLiveModel> logicProvider) {
    assert logicProvider != null;
    this.logicProvider = logicProvider;
  }

  public static dagger.MembersInjector<MPLiveOverFragment> create(Provider<MPLiveModel> logicProvider) {
    return new MPLiveOverFragmentMembersInjector(logicProvider);
  }

  @Override
  public void injectMembers(MPLiveOverFragment instance) {
    // A null fragment throws NullPointerException; injecting the same fragment twice overwrites
    // model with a second provider result.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.model = logicProvider.get();
  }
}
