/*
 * Gives an MPLiveMusicFragment its MPLiveModel by storing a Provider at construction and, on each
 * injectMembers call, writing provider.get() into the fragment's model field.
 */
package com.eltator.ivwen.mplive;

import com.eltator.ivwen.mplive.logic.MPLiveModel;
import javax.inject.Provider;

public final class MPLiveMusicFragmentMembersInjector implements dagger.MembersInjector<MPLiveMusicFragment> {
  private final Provider<MPLiveModel> logicProvider;

  public MPLiveMusicFragmentMembersInjector(Provider<MPLiveModel> logicProvider) {
    assert logicProvider != null;
    this.logicProvider = logicProvider;
  }

  public static dagger.MembersInjector<MPLiveMusicFragment> create(Provider<MPLiveModel> logicProvider) {
    return new MPLiveMusicFragmentMembersInjector(logicProvider);
  }

  @Override
  public void injectMembers(MPLiveMusicFragment instance) {
    // Rejecting null first means the provider is never consulted for a missing fragment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.model = logicProvider.get();
  }
}
