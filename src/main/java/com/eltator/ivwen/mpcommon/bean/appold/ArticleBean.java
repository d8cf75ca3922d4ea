package com.eltator.ivwen.mpcommon.bean.appold;

import java.util.Map;

/** An article as the lists hold it, named by its mask id: it equals a list row (a map) with the same "mask_id". */
public class ArticleBean {
    private String mask_id;

    public String getMask_id() {
        return mask_id;
    }

    public void setMask_id(String mask_id) {
        this.mask_id = mask_id;
    }

    @Override
    public boolean equals(Object other) {
        Object id = other instanceof ArticleBean ? ((ArticleBean) other).mask_id
                : other instanceof Map ? ((Map<?, ?>) other).get("mask_id") : null;
        return mask_id != null && id != null && mask_id.equals(id.toString());
    }

    @Override
    public int hashCode() {
        return mask_id == null ? 0 : mask_id.hashCode();
    }
}
