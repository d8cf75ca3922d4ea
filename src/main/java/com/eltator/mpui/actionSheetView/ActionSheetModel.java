/*
 * Holds the display state of one action sheet item as a mutable bean: title and subtitle text, a
 * colour identifier, icon and background resource ids, and several boolean flags. Each constructor
 * sets only some fields, and the rest keep their field defaults. After construction, any field can
 * be read or changed through its getter and setter. No method validates its input, so null
 * strings, duplicate flags or any integer id are stored as given.
 */
package com.eltator.mpui.actionSheetView;

public class ActionSheetModel {

    /**
     * Strings start empty rather than null, but any constructor or setter that is passed null will
     * store null.
     */
    private String title = "";
    private String subtitle = "";
    private boolean isSelected = false;
    private String color = ""; //颜色标识符
    private boolean isNew = false;
    private boolean hasRed = false;
    private boolean isTitle = false;
    private boolean isNeedArrow = false;//是否有后箭头

    /**
     * Zero is the default when no icon or background id is supplied.
     */
    private int iconResId = 0;
    private int bgResId = 0;

    /**
     * This flag is separate from isNeedArrow, and no constructor sets it, so it can only be
     * changed with setShowDetailArrow.
     */
    private boolean showDetailArrow = false; //item右侧是否显示箭头


    public ActionSheetModel() {
    }

    public ActionSheetModel(String title) {
        this.title = title;
    }

    /**
     * Unlike the other constructors, this one leaves isSelected false and sets isTitle from its
     * third argument.
     */
    public ActionSheetModel(String title, String color, boolean isTitle) {
        this.title = title;
        this.color = color;
        this.isTitle = isTitle;
    }

    public ActionSheetModel(String title, String subtitle, boolean isSelected, String color, int iconResId) {
        this.title = title;
        this.subtitle = subtitle;
        this.isSelected = isSelected;
        this.color = color;
        this.iconResId = iconResId;
    }

    public ActionSheetModel(String title, boolean isSelected) {
        this.title = title;
        this.isSelected = isSelected;
    }

    public ActionSheetModel(String title, boolean isSelected, String color) {
        this.title = title;
        this.isSelected = isSelected;
        this.color = color;
    }

    public ActionSheetModel(String title, boolean isSelected, String color, int iconResId) {
        this.title = title;
        this.isSelected = isSelected;
        this.color = color;
        this.iconResId = iconResId;
    }

    public ActionSheetModel(String title, boolean isSelected, String color, int iconResId, int bgResId) {
        this.title = title;
        this.isSelected = isSelected;
        this.color = color;
        this.iconResId = iconResId;
        this.bgResId = bgResId;
    }

    public ActionSheetModel(String title, boolean isSelected, String color, int iconResId, boolean isNeedArrow) {
        this.title = title;
        this.isSelected = isSelected;
        this.color = color;
        this.iconResId = iconResId;
        this.isNeedArrow = isNeedArrow;
    }

    /**
     * Several overloads share the prefix (String, boolean, String), so the types of the later
     * arguments pick which flags get set: ("A", true, "c", true) sets isNew, ("A", true, "c",
     * true, 5) sets hasRed and iconResId, and ("A", true, "c", 5, true) sets iconResId and
     * isNeedArrow.
     */
    public ActionSheetModel(String title, boolean isSelected, String color, boolean isNew) {
        this.title = title;
        this.isSelected = isSelected;
        this.color = color;
        this.isNew = isNew;
    }

    public ActionSheetModel(String title, boolean isSelected, String color, boolean hasRed, int iconResId) {
        this.title = title;
        this.isSelected = isSelected;
        this.color = color;
        this.hasRed = hasRed;
        this.iconResId = iconResId;
    }

    /**
     * With two trailing booleans, the fourth argument goes to isNew and the fifth to isTitle,
     * while hasRed keeps its default of false.
     */
    public ActionSheetModel(String title, boolean isSelected, String color, boolean isNew, boolean isTitle) {
        this.title = title;
        this.isSelected = isSelected;
        this.color = color;
        this.isNew = isNew;
        this.isTitle = isTitle;
    }

    /**
     * The tag is an arbitrary object attached by callers; it is stored by reference and is null
     * until setTag is called.
     */
    private Object tag = null;

    public boolean isShowDetailArrow() {
        return showDetailArrow;
    }

    public void setShowDetailArrow(boolean showDetailArrow) {
        this.showDetailArrow = showDetailArrow;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean isTitle() {
        return isTitle;
    }

    /**
     * This overload writes isTitle, not title; the argument type alone decides whether setTitle
     * changes the text or the flag.
     */
    public void setTitle(boolean isTitle) {
        this.isTitle = isTitle;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public boolean isHasRed() {
        return hasRed;
    }

    public void setHasRed(boolean hasRed) {
        this.hasRed = hasRed;
    }

    public int getBgResId() {
        return bgResId;
    }

    public void setBgResId(int bgResId) {
        this.bgResId = bgResId;
    }

    public boolean isNeedArrow() {
        return isNeedArrow;
    }

    public void setNeedArrow(boolean isNeedArrow) {
        this.isNeedArrow = isNeedArrow;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
