/*
 * Sets the executors field of an existing HomeActivity from one provider, which is queried anew on
 * every injectMembers call rather than when the injector is created.
 */
package com.eltator.ivwen.home.logic;

import com.umeng.apm.monitor.ModelExecutors;
import javax.inject.Provider;

import dagger.MembersInjector;

public final class HomeActivityMembersInjector implements MembersInjector<HomeActivity> {
  private final Provider<ModelExecutors> apiProvider;

  public HomeActivityMembersInjector(Provider<ModelExecutors> apiProvider) {
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<HomeActivity> create(Provider<ModelExecutors> apiProvider) {
    return new HomeActivityMembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(HomeActivity instance) {
    // A null activity fails here, before the provider is asked for anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.executors = apiProvider.get();
  }
}
