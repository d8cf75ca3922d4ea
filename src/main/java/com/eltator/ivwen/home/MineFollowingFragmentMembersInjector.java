/*
 * Fills the model field of an existing MineFollowingFragment with a MineFollowingModel taken from
 * a provider; the constructor stores the provider, and each injectMembers call reads it once.
 */
package com.eltator.ivwen.home;

import com.eltator.ivwen.home.logic.MineFollowingModel;
import javax.inject.Provider;

import dagger.MembersInjector;

public final class MineFollowingFragmentMembersInjector implements MembersInjector<MineFollowingFragment> {
    /**
     * Asked once per injectMembers call, so each injection gets whatever this provider hands out
     * at that moment.
     */
    private final Provider<MineFollowingModel> modelProvider;

    public MineFollowingFragmentMembersInjector(Provider<MineFollowingModel> modelProvider) {
        assert modelProvider != null;
        this.modelProvider = modelProvider;
    }

    public static MembersInjector<MineFollowingFragment> create(Provider<MineFollowingModel> modelProvider) {
        return new MineFollowingFragmentMembersInjector(modelProvider);
    }

    @Override
    public void injectMembers(MineFollowingFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.model = modelProvider.get();
        }
    }
}
