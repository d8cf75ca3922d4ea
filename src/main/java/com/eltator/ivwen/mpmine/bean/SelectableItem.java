/*
 * Mutable pair of a display name and a selected flag, with public fields and an optional
 * all-argument constructor.
 */
package com.eltator.ivwen.mpmine.bean;

public class SelectableItem {
    public String name;
    public boolean isSelect;

    public SelectableItem() {
    }

    public SelectableItem(String name, boolean isSelect) {
        this.name = name;
        this.isSelect = isSelect;
    }

}
