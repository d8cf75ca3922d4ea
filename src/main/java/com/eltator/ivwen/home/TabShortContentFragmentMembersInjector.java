/*
 * Keeps a HomeShortContentModel provider and, for each non-null TabShortContentFragment passed to
 * injectMembers, writes one value from it into the fragment's model field.
 */
package com.eltator.ivwen.home;

import com.eltator.ivwen.home.logic.HomeDiscoverTabModel;
import javax.inject.Provider;

import dagger.MembersInjector;

/**
 * Puts a HomeDiscoverTabModel.HomeShortContentModel into TabShortContentFragment.model, so that field's
 * declared type must accept EmptyHolder.
 */
public final class TabShortContentFragmentMembersInjector implements MembersInjector<TabShortContentFragment> {
    private final Provider<HomeDiscoverTabModel.HomeShortContentModel> modelProvider;

    public TabShortContentFragmentMembersInjector(Provider<HomeDiscoverTabModel.HomeShortContentModel> modelProvider) {
        // With assertions off this check is skipped, so a null provider only surfaces later as a
        // NullPointerException inside injectMembers.
        assert modelProvider != null;
        this.modelProvider = modelProvider;
    }

    public static MembersInjector<TabShortContentFragment> create(Provider<HomeDiscoverTabModel.HomeShortContentModel> modelProvider) {
        return new TabShortContentFragmentMembersInjector(modelProvider);
    }

    @Override
    public void injectMembers(TabShortContentFragment instance) {
        // Checking first means a null fragment never causes a provider call, which the plain field
        // assignment alone would still make before failing.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.model = modelProvider.get();
        }
    }
}
