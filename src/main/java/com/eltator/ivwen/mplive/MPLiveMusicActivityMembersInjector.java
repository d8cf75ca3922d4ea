/*
 * Injects MPLiveModel into an MPLiveMusicActivity: the constructor keeps a provider, and
 * injectMembers assigns a freshly requested value to the activity's model field, throwing
 * NullPointerException when handed a null activity.
 */
package com.eltator.ivwen.mplive;

import com.eltator.ivwen.mplive.logic.MPLiveModel;
import javax.inject.Provider;

public final class MPLiveMusicActivityMembersInjector implements dagger.MembersInjector<MPLiveMusicActivity> {
  private final Provider<MPLiveModel> logicProvider;

  public MPLiveMusicActivityMembersInjector(Provider<MPLiveModel> logicProvider) {
    assert logicProvider != null;
    this.logicProvider = logicProvider;
  }

  public static dagger.MembersInjector<MPLiveMusicActivity> create(Provider<MPLiveModel> logicProvider) {
    return new MPLiveMusicActivityMembersInjector(logicProvider);
  }

  @Override
  public void injectMembers(MPLiveMusicActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider decides whether this is a new or a shared model; this class only forwards it.
    instance.model = logicProvider.get();
  }
}
