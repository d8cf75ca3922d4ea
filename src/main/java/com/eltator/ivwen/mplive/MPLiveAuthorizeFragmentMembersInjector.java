/*
 * Fills the model field of an MPLiveAuthorizeFragment with whatever the given MPLiveModel provider
 * returns at injection time; create is a static shorthand for the constructor, and the provider is
 * kept for the injector's whole life.
 */
package com.eltator.ivwen.mplive;

import com.eltator.ivwen.mplive.logic.MPLiveModel;
import javax.inject.Provider;

public final class MPLiveAuthorizeFragmentMembersInjector
    implements dagger.MembersInjector<MPLiveAuthorizeFragment> {
  private final Provider<MPLiveModel> logicProvider;

  public MPLiveAuthorizeFragmentMembersInjector(Provider<MPLiveModel> logicProvider) {
    // The assert only runs when assertions are enabled; otherwise a null provider shows up later
    // as a NullPointerException in injectMembers.
    assert logicProvider != null;
    this.logicProvider = logicProvider;
  }

  public static dagger.MembersInjector<MPLiveAuthorizeFragment> create(
      Provider<MPLiveModel> logicProvider) {
    return new MPLiveAuthorizeFragmentMembersInjector(logicProvider);
  }

  @Override
  public void injectMembers(MPLiveAuthorizeFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.model = logicProvider.get();
  }
}
