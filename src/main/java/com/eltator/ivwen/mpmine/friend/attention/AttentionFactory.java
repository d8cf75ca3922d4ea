package com.eltator.ivwen.mpmine.friend.attention;

import com.umeng.apm.monitor.ayd;
import com.umeng.apm.monitor.boq;

import dagger.internal.Factory;

public final class AttentionFactory implements Factory<AttentionData> {
    private final boq<ayd> dataProvider;

    public AttentionFactory(boq<ayd> dataProvider) {
        assert dataProvider != null;
        this.dataProvider = dataProvider;
    }

    /**
     * Builds a new AttentionData on each call, taking a fresh value from dataProvider each time.
     */
    @Override
    public AttentionData b() {
        return new AttentionData(dataProvider.b());
    }

    public static Factory<AttentionData> create(boq<ayd> dataProvider) {
        return new AttentionFactory(dataProvider);
    }
}
