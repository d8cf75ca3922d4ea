/*
 * Stores a HomeLivingModel provider at construction, then on each injectMembers call assigns the
 * provider's current value to the fragment's model field; a null fragment throws instead.
 */
package com.eltator.ivwen.home;

import com.eltator.ivwen.home.logic.HomeDiscoverTabModel;
import javax.inject.Provider;

import dagger.MembersInjector;

/**
 * Puts a HomeDiscoverTabModel.HomeLivingModel into TabLiveFragment.model, so that field's declared
 * type must accept HeaderHolder.
 */
public final class TabLiveFragmentMembersInjector implements MembersInjector<TabLiveFragment> {
    private final Provider<HomeDiscoverTabModel.HomeLivingModel> modelProvider;

    public TabLiveFragmentMembersInjector(Provider<HomeDiscoverTabModel.HomeLivingModel> modelProvider) {
        assert modelProvider != null;
        this.modelProvider = modelProvider;
    }

    public static MembersInjector<TabLiveFragment> create(Provider<HomeDiscoverTabModel.HomeLivingModel> modelProvider) {
        return new TabLiveFragmentMembersInjector(modelProvider);
    }

    @Override
    public void injectMembers(TabLiveFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // The field is assigned directly rather than through a setter, so renaming it or
            // making it private in TabLiveFragment breaks this line.
            instance.model = modelProvider.get();
        }
    }
}
