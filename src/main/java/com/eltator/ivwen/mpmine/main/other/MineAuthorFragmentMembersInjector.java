/*
 * Fills the model field of a MineAuthorFragment with the value its provider returns, each time
 * injectMembers is called; a null fragment is rejected with a NullPointerException, and create is
 * a static shorthand for the constructor.
 */
package com.eltator.ivwen.mpmine.main.other;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class MineAuthorFragmentMembersInjector implements MembersInjector<MineAuthorFragment> {
    private final Provider<MineAuthorView.MineAuthorModel> provider;

    public MineAuthorFragmentMembersInjector(Provider<MineAuthorView.MineAuthorModel> provider) {
        // This non-null check runs only when Java assertions are enabled.
        assert provider != null;
        this.provider = provider;
    }

    public static MembersInjector<MineAuthorFragment> create(Provider<MineAuthorView.MineAuthorModel> provider) {
        return new MineAuthorFragmentMembersInjector(provider);
    }

    @Override
    public void injectMembers(MineAuthorFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.model = this.provider.get();
        }
    }
}
