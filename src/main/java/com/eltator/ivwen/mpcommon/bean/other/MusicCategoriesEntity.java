package com.eltator.ivwen.mpcommon.bean.other;

import java.io.Serializable;

/** A category of background music. */
public class MusicCategoriesEntity implements Serializable {
    public int isVip;
    public int id;
    public String name;
}
