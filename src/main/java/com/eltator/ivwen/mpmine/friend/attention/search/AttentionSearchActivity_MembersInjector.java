/*
 * Dagger members injector that sets an AttentionSearchActivity's model field to a presenter pulled
 * from the given provider.
 */
package com.eltator.ivwen.mpmine.friend.attention.search;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class AttentionSearchActivity_MembersInjector implements MembersInjector<AttentionSearchActivity> {
    private final Provider<AttentionSearchPresenter> presenter;

    public AttentionSearchActivity_MembersInjector(Provider<AttentionSearchPresenter> presenter) {
        assert presenter != null;
        this.presenter = presenter;
    }

    public static MembersInjector<AttentionSearchActivity> create(Provider<AttentionSearchPresenter> presenter) {
        return new AttentionSearchActivity_MembersInjector(presenter);
    }

    @Override
    public void injectMembers(AttentionSearchActivity activity) {
        // Rejects a null activity explicitly with NullPointerException before touching the
        // provider.
        if (activity == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // One get() per injection; with the component's unscoped presenter factory this is a new
        // presenter each time.
        activity.model = presenter.get();
    }
}
