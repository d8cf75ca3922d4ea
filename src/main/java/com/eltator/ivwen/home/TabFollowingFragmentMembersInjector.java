/*
 * Copies a HomeDiscoverTabModel.HomeFollowingModel from the provider into
 * TabFollowingFragment.model whenever injectMembers is called on an existing fragment.
 */
package com.eltator.ivwen.home;

import com.eltator.ivwen.home.logic.HomeDiscoverTabModel;
import javax.inject.Provider;

import dagger.MembersInjector;

public final class TabFollowingFragmentMembersInjector implements MembersInjector<TabFollowingFragment> {
    /**
     * Set once in the constructor and never replaced.
     */
    private final Provider<HomeDiscoverTabModel.HomeFollowingModel> modelProvider;

    public TabFollowingFragmentMembersInjector(Provider<HomeDiscoverTabModel.HomeFollowingModel> modelProvider) {
        assert modelProvider != null;
        this.modelProvider = modelProvider;
    }

    public static MembersInjector<TabFollowingFragment> create(Provider<HomeDiscoverTabModel.HomeFollowingModel> modelProvider) {
        return new TabFollowingFragmentMembersInjector(modelProvider);
    }

    @Override
    public void injectMembers(TabFollowingFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Calling injectMembers twice on the same fragment asks the provider twice and
            // overwrites the first value with the second.
            instance.model = modelProvider.get();
        }
    }
}
