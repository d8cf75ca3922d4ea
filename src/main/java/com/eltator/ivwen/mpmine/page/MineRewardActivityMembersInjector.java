/*
 * Sets the model field of a MineRewardActivity from its provider each time injectMembers runs and
 * throws NullPointerException for a null activity; create wraps the constructor.
 */
package com.eltator.ivwen.mpmine.page;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class MineRewardActivityMembersInjector implements MembersInjector<MineRewardActivity> {
    private final Provider<MineRewardActivity.MineRewardModel> provider;

    public MineRewardActivityMembersInjector(Provider<MineRewardActivity.MineRewardModel> provider) {
        assert provider != null;
        this.provider = provider;
    }

    public static MembersInjector<MineRewardActivity> create(Provider<MineRewardActivity.MineRewardModel> provider) {
        return new MineRewardActivityMembersInjector(provider);
    }

    @Override
    public void injectMembers(MineRewardActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // The value is taken from the provider on every injection, so whether the activity
            // gets a shared or a new model depends on that provider.
            instance.model = this.provider.get();

        }
    }
}
