/*
 * Hands an MPLivePlayFragment its MPLiveModel: the provider given to the constructor or to create
 * is kept, and injectMembers copies its current value into the fragment's model field.
 */
package com.eltator.ivwen.mplive;

import com.eltator.ivwen.mplive.logic.MPLiveModel;
import javax.inject.Provider;

public final class MPLivePlayFragmentMembersInjector implements dagger.MembersInjector<MPLivePlayFragment> {
  private final Provider<MPLiveModel> logicProvider;

  public MPLivePlayFragmentMembersInjector(Provider<MPLiveModel> logicProvider) {
    assert logicProvider != null;
    this.logicProvider = logicProvider;
  }

  public static dagger.MembersInjector<MPLivePlayFragment> create(Provider<MPLiveModel> logicProvider) {
    return new MPLivePlayFragmentMembersInjector(logicProvider);
  }

  @Override
  public void injectMembers(MPLivePlayFragment instance) {
    // Null input is refused with NullPointerException before any assignment happens.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.model = logicProvider.get();
  }
}
