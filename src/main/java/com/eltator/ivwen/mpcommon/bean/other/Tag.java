/*
 * Represents a tag with id, name, icon url, uri and a fixed int; the strings start as "" rather
 * than null. Equality needs id, fixed and tag_name to match, while hashing uses id and tag_name
 * only, so equal tags always hash alike. compareTo orders by id alone, so two tags with the same
 * id compare as 0 even when equals says they differ.
 */
package com.eltator.ivwen.mpcommon.bean.other;

public class Tag extends BaseBean implements Comparable<Tag>{

    private int id;
    private String tag_name = "";
    private String icon_img_url = "";
    private String uri = "";
    private int fixed = 0;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public String getIcon_img_url() {
        return icon_img_url;
    }

    public void setIcon_img_url(String icon_img_url) {
        this.icon_img_url = icon_img_url;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getFixed() {
        return fixed;
    }

    public void setFixed(int fixed) {
        this.fixed = fixed;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Tag tag = (Tag) o;

        if (id != tag.id) return false;
        if (fixed != tag.fixed) return false;
        return tag_name != null ? tag_name.equals(tag.tag_name) : tag.tag_name == null;
    }

    @Override
    public int hashCode() {
        // Hashes the decimal string of id, so id 12 contributes "12".hashCode(), which is 1569,
        // before the name is mixed in.
        int result = String.valueOf(id).hashCode();
        result = 31 * result + (tag_name != null ? tag_name.hashCode() : 0);
        return result;
    }

    @Override
    public int compareTo(Tag o) {
        // Ordering by subtraction: ids 3 and 8 give -5, so lower ids sort first. Ids far apart in
        // sign, such as Integer.MIN_VALUE and 1, overflow int and flip the sign of the result.
        return id - o.id;
    }

}
