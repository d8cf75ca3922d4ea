/*
 * Populates the model field of an MPLivePayActivity with the value its MPLiveModel provider
 * returns, with one provider lookup per injectMembers call.
 */
package com.eltator.ivwen.mplive;

import com.eltator.ivwen.mplive.logic.MPLiveModel;
import javax.inject.Provider;

public final class MPLivePayActivityMembersInjector implements dagger.MembersInjector<MPLivePayActivity> {
  private final Provider<MPLiveModel> logicProvider;

  public MPLivePayActivityMembersInjector(Provider<MPLiveModel> logicProvider) {
    // This check is skipped unless assertions are enabled, so it cannot be relied on to catch a
    // null provider.
    assert logicProvider != null;
    this.logicProvider = logicProvider;
  }

  public static dagger.MembersInjector<MPLivePayActivity> create(Provider<MPLiveModel> logicProvider) {
    return new MPLivePayActivityMembersInjector(logicProvider);
  }

  @Override
  public void injectMembers(MPLivePayActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.model = logicProvider.get();
  }
}
