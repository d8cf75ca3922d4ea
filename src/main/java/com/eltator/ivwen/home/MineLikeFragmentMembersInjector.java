/*
 * Holds a MineLikeModel provider from construction and hands its result to a fragment each time
 * injectMembers runs; create only forwards to the constructor.
 */
package com.eltator.ivwen.home;

import com.eltator.ivwen.home.logic.MineLikeModel;
import javax.inject.Provider;

import dagger.MembersInjector;

/**
 * Fills MineLikeFragment.model with a MineLikeModel by direct assignment, so the field must stay
 * non-private in this package.
 */
public final class MineLikeFragmentMembersInjector implements MembersInjector<MineLikeFragment> {
    private final Provider<MineLikeModel> modelProvider;

    public MineLikeFragmentMembersInjector(Provider<MineLikeModel> modelProvider) {
        // Checked only when the JVM runs with assertions enabled; otherwise a null provider is
        // stored and the first injectMembers call fails with a NullPointerException.
        assert modelProvider != null;
        this.modelProvider = modelProvider;
    }

    public static MembersInjector<MineLikeFragment> create(Provider<MineLikeModel> modelProvider) {
        return new MineLikeFragmentMembersInjector(modelProvider);
    }

    @Override
    public void injectMembers(MineLikeFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.model = modelProvider.get();
        }
    }
}
