/*
 * Pairs a name with a selected flag; both fields are public and freely mutable.
 */
package com.eltator.ivwen.editor.bean;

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
