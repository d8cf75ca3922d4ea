package com.eltator.ivwen.share.Data;

import java.util.Objects;

/**
 * A share target of the share sheet: its medium key ("wechat", "timeline", "qq" ...), its name,
 * an icon URL (empty for none) and the bundled icon shown when there is no URL. Two items are
 * equal when all four are.
 */
public class MPShareItemNew {
    public String key = "";
    public String name = "";
    public String icon = "";
    public int res;

    public MPShareItemNew() {
    }

    public MPShareItemNew(String key, String name, String icon, int res) {
        this.key = key;
        this.name = name;
        this.icon = icon;
        this.res = res;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MPShareItemNew item = (MPShareItemNew) o;
        return res == item.res && Objects.equals(key, item.key) && Objects.equals(name, item.name)
                && Objects.equals(icon, item.icon);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, name, icon, res);
    }
}
