/*
 * Injects a HomeDiscoverTabModel.HomeBestModel into the model field of a TabBestFragment that
 * already exists, reading the stored provider once per call.
 */
package com.eltator.ivwen.home;

import com.eltator.ivwen.home.logic.HomeDiscoverTabModel;
import javax.inject.Provider;

import dagger.MembersInjector;

public final class TabBestFragmentMembersInjector implements MembersInjector<TabBestFragment> {
    private final Provider<HomeDiscoverTabModel.HomeBestModel> modelProvider;

    public TabBestFragmentMembersInjector(Provider<HomeDiscoverTabModel.HomeBestModel> modelProvider) {
        assert modelProvider != null;
        this.modelProvider = modelProvider;
    }

    public static MembersInjector<TabBestFragment> create(Provider<HomeDiscoverTabModel.HomeBestModel> modelProvider) {
        // Gives the same result as calling the constructor directly.
        return new TabBestFragmentMembersInjector(modelProvider);
    }

    @Override
    public void injectMembers(TabBestFragment instance) {
        // A null fragment is rejected before the provider is touched, so no model is requested for
        // it.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.model = modelProvider.get();
        }
    }
}
