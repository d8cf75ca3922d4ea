/*
 * Holds one share target as an int logo and a display name.
 */
package com.eltator.ivwen.share.Data;

import java.util.Objects;

public class ShareItem {
    public int logo;
    public String name;

    public ShareItem(int logo, String name) {
        this.logo = logo;
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ShareItem shareItem = (ShareItem) o;
        // Equality and hash use only logo, so two items with the same logo but different names
        // count as the same entry.
        return logo == shareItem.logo;
    }

    @Override
    public int hashCode() {
        return Objects.hash(logo);
    }
}
