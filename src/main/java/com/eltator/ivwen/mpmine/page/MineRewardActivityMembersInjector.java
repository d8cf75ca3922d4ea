package com.eltator.ivwen.mpmine.page;

import com.umeng.apm.monitor.boq;

import dagger.MembersInjector;

/**
 * Sets the model field of MineRewardActivity from the provider. A null activity throws
 * NullPointerException.
 */
public final class MineRewardActivityMembersInjector implements MembersInjector<MineRewardActivity> {
    private final boq<MineRewardActivity.MineRewardModel> provider;

    public MineRewardActivityMembersInjector(boq<MineRewardActivity.MineRewardModel> provider) {
        // Checked only when assertions are enabled. Otherwise a null provider fails at injection
        // time.
        assert provider != null;
        this.provider = provider;
    }

    public static MembersInjector<MineRewardActivity> create(boq<MineRewardActivity.MineRewardModel> provider) {
        return new MineRewardActivityMembersInjector(provider);
    }

    @Override
    public void injectMembers(MineRewardActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.model = this.provider.b();

        }
    }
}
