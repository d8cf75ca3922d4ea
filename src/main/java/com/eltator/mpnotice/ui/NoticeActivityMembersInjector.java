/*
 * Sets the model field of a NoticeActivity from the held provider. The owning dependency-injection
 * component is expected to call injectMembers once per activity instance, before the activity
 * reads model.
 */
package com.eltator.mpnotice.ui;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class NoticeActivityMembersInjector implements MembersInjector<NoticeActivity> {
    private final Provider<NoticeActivityModel> modelProvider;

    public NoticeActivityMembersInjector(Provider<NoticeActivityModel> modelProvider) {
        // The assert runs only when Java assertions are enabled; otherwise a null provider is
        // stored and fails later, in injectMembers.
        assert modelProvider != null;
        this.modelProvider = modelProvider;
    }

    public static MembersInjector<NoticeActivity> create(Provider<NoticeActivityModel> modelProvider) {
        return new NoticeActivityMembersInjector(modelProvider);
    }

    @Override
    public void injectMembers(NoticeActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.model = this.modelProvider.get();
        }
    }
}
