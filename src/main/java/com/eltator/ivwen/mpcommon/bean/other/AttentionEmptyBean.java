package com.eltator.ivwen.mpcommon.bean.other;

/** The "no one followed yet" row of the followed list; all such rows are equal, so it is added once. */
public class AttentionEmptyBean {
    @Override
    public boolean equals(Object o) {
        return o instanceof AttentionEmptyBean;
    }

    @Override
    public int hashCode() {
        return AttentionEmptyBean.class.hashCode();
    }
}
