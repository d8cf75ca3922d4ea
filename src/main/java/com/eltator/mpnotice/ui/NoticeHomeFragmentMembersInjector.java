package com.eltator.mpnotice.ui;

import com.umeng.apm.monitor.boq;

import dagger.MembersInjector;

/**
 * Sets NoticeHomeFragment.model from modelProvider. A null instance throws NullPointerException.
 */
public final class NoticeHomeFragmentMembersInjector implements MembersInjector<NoticeHomeFragment> {
    private final boq<NoticeMainModel> modelProvider;

    public NoticeHomeFragmentMembersInjector(boq<NoticeMainModel> modelProvider) {
        assert modelProvider != null;
        this.modelProvider = modelProvider;
    }

    public static MembersInjector<NoticeHomeFragment> create(boq<NoticeMainModel> modelProvider) {
        return new NoticeHomeFragmentMembersInjector(modelProvider);
    }

    @Override
    public void injectMembers(NoticeHomeFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.model = this.modelProvider.b();
        }
    }
}
