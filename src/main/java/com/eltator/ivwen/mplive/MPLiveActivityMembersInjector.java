/*
 * Sets the model field of an MPLiveActivity from a Provider of MPLiveModel. create wraps the
 * constructor, and each injectMembers call asks the provider again, so whether activities share
 * one model depends on the provider passed in.
 */
package com.eltator.ivwen.mplive;

import com.eltator.ivwen.mplive.logic.MPLiveModel;
import javax.inject.Provider;

public final class MPLiveActivityMembersInjector implements dagger.MembersInjector<MPLiveActivity> {
  private final Provider<MPLiveModel> logicProvider;

  public MPLiveActivityMembersInjector(Provider<MPLiveModel> logicProvider) {
    assert logicProvider != null;
    this.logicProvider = logicProvider;
  }

  public static dagger.MembersInjector<MPLiveActivity> create(
      Provider<MPLiveModel> logicProvider) {
    return new MPLiveActivityMembersInjector(logicProvider);
  }

  @Override
  public void injectMembers(MPLiveActivity instance) {
    // A null activity fails here, before the provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.model = logicProvider.get();
  }
}
