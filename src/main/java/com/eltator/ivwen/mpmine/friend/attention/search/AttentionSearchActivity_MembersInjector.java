package com.eltator.ivwen.mpmine.friend.attention.search;

import com.umeng.apm.monitor.boq;

import dagger.MembersInjector;

public final class AttentionSearchActivity_MembersInjector implements MembersInjector<AttentionSearchActivity> {
    private final boq<AttentionSearchPresenter> presenter;

    public AttentionSearchActivity_MembersInjector(boq<AttentionSearchPresenter> presenter) {
        assert presenter != null;
        this.presenter = presenter;
    }

    public static MembersInjector<AttentionSearchActivity> create(boq<AttentionSearchPresenter> presenter) {
        return new AttentionSearchActivity_MembersInjector(presenter);
    }

    /**
     * Rejects null before touching any field. Each call takes the next value from presenter; with
     * AttentionSearchFactory that is a new presenter, so injecting twice replaces model.
     */
    @Override
    public void injectMembers(AttentionSearchActivity activity) {
        if (activity == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        activity.model = presenter.b();
    }
}
