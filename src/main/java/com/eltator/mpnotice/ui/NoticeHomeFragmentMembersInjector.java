/*
 * Fills the model field of a NoticeHomeFragment with the value that the held provider returns. The
 * injection component calls injectMembers with a fragment instance, and the fragment's code reads
 * model only after that call.
 */
package com.eltator.mpnotice.ui;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class NoticeHomeFragmentMembersInjector implements MembersInjector<NoticeHomeFragment> {
    private final Provider<NoticeMainModel> modelProvider;

    public NoticeHomeFragmentMembersInjector(Provider<NoticeMainModel> modelProvider) {
        assert modelProvider != null;
        this.modelProvider = modelProvider;
    }

    public static MembersInjector<NoticeHomeFragment> create(Provider<NoticeMainModel> modelProvider) {
        return new NoticeHomeFragmentMembersInjector(modelProvider);
    }

    @Override
    public void injectMembers(NoticeHomeFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Takes a fresh get() from the provider on each call, so injecting the same fragment
            // twice replaces the earlier model reference.
            instance.model = this.modelProvider.get();
        }
    }
}
