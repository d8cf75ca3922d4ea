/*
 * Fills the model and actionTrackingListener fields of an existing DiscoverFragment from two
 * providers given at construction. The component builds one through create() and calls
 * injectMembers for each fragment. Since the component memoizes both providers, every
 * DiscoverFragment injected by one component shares one model and one listener.
 */
package com.eltator.ivwen.home;

import com.eltator.ivwen.home.logic.ActionTrackingListener;
import com.eltator.ivwen.home.logic.HomeDiscoverTabModel;
import javax.inject.Provider;

import dagger.MembersInjector;

public final class DiscoverFragmentMembersInjector implements MembersInjector<DiscoverFragment> {
  private final Provider<HomeDiscoverTabModel> homeDiscoverTabModel2Provider;

  private final Provider<ActionTrackingListener> actionTrackingListenerProvider;

  public DiscoverFragmentMembersInjector(
      Provider<HomeDiscoverTabModel> homeDiscoverTabModel2Provider,
      Provider<ActionTrackingListener> actionTrackingListenerProvider) {
    // Null providers are caught here only when assertions are enabled; otherwise the null is
    // stored and fails later in injectMembers.
    assert homeDiscoverTabModel2Provider != null;
    this.homeDiscoverTabModel2Provider = homeDiscoverTabModel2Provider;
    assert actionTrackingListenerProvider != null;
    this.actionTrackingListenerProvider = actionTrackingListenerProvider;
  }

  public static MembersInjector<DiscoverFragment> create(
      Provider<HomeDiscoverTabModel> homeDiscoverTabModel2Provider,
      Provider<ActionTrackingListener> actionTrackingListenerProvider) {
    return new DiscoverFragmentMembersInjector(homeDiscoverTabModel2Provider, actionTrackingListenerProvider);
  }

  @Override
  public void injectMembers(DiscoverFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Providers are read at injection time, not in the constructor, so the model is created no
    // earlier than the first injection.
    instance.model = homeDiscoverTabModel2Provider.get();
    instance.actionTrackingListener = actionTrackingListenerProvider.get();
  }
}
