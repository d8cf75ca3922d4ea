/*
 * Assigns a HomeDiscoverTabModel.HomeVideoModel taken from its provider to TabVideoFragment.model
 * each time injectMembers receives a non-null fragment.
 */
package com.eltator.ivwen.home;

import com.eltator.ivwen.home.logic.HomeDiscoverTabModel;
import javax.inject.Provider;

import dagger.MembersInjector;

public final class TabVideoFragmentMembersInjector implements MembersInjector<TabVideoFragment> {
    private final Provider<HomeDiscoverTabModel.HomeVideoModel> modelProvider;

    public TabVideoFragmentMembersInjector(Provider<HomeDiscoverTabModel.HomeVideoModel> modelProvider) {
        assert modelProvider != null;
        this.modelProvider = modelProvider;
    }

    /**
     * Static entry point equal to the constructor; it returns the interface type, so callers
     * depend only on MembersInjector.
     */
    public static MembersInjector<TabVideoFragment> create(Provider<HomeDiscoverTabModel.HomeVideoModel> modelProvider) {
        return new TabVideoFragmentMembersInjector(modelProvider);
    }

    @Override
    public void injectMembers(TabVideoFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // The fragment must already be constructed; this only fills the field.
            instance.model = modelProvider.get();
        }
    }
}
