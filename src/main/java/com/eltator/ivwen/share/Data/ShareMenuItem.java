/*
 * Mutable menu entry carrying a key, title, action string, an icon of any type, an optional badge
 * icon, a pre_action string and two display flags. Every constructor with arguments chains to the
 * four-argument one and then sets its extra field. Equality and hashing depend on key alone, so
 * items in a set or map collapse by key.
 */
package com.eltator.ivwen.share.Data;

import java.util.Objects;

public class ShareMenuItem {

    private String key;
    private String title;
    private String action;
    /**
     * Typed as Object, so the code fixes no icon kind; callers decide what they store and how they
     * read it back.
     */
    private Object icon;
    /**
     * Both flags start false unless a constructor or setter changes them.
     */
    private boolean isShowRedCircle = false;
    private boolean isShowVipLogo = false;

    private Object badgeIcon;
    private String pre_action;
    public ShareMenuItem() {
    }

    public ShareMenuItem(String key, String title, String action, Object icon) {
        this.key = key;
        this.title = title;
        this.action = action;
        this.icon = icon;
    }

    public ShareMenuItem(String key, String title, String action, Object icon, Object badgeIcon) {
        // Chaining sets key, title, action and icon first, so the overloads that take a badge or
        // flags only add their own field.
        this(key, title, action, icon);
        this.badgeIcon = badgeIcon;
    }

    public ShareMenuItem(String key, String title, String action, Object icon, boolean isShowRedCircle) {
        this(key, title, action, icon);
        this.isShowRedCircle = isShowRedCircle;
    }

    public ShareMenuItem(String key, String title, String action, Object icon, boolean isShowRedCircle, boolean isShowVipLogo) {
        this(key, title, action, icon);
        this.isShowRedCircle = isShowRedCircle;
        this.isShowVipLogo = isShowVipLogo;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Object getIcon() {
        return icon;
    }

    public boolean isShowRedCircle() {
        return isShowRedCircle;
    }

    public void setShowRedCircle(boolean showRedCircle) {
        isShowRedCircle = showRedCircle;
    }

    public void setIcon(Object icon) {
        this.icon = icon;
    }

    public Object getBadgeIcon() {
        return badgeIcon;
    }

    public void setBadgeIcon(Object badgeIcon) {
        this.badgeIcon = badgeIcon;
    }

    public String getPre_action() {
        return pre_action;
    }

    public void setPre_action(String pre_action) {
        this.pre_action = pre_action;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ShareMenuItem shareMenuItem = (ShareMenuItem) o;
        // Objects.equals treats two null keys as equal, so items built with the no-argument
        // constructor all match each other until a key is set.
        return Objects.equals(key, shareMenuItem.key);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key);
    }

    public boolean isShowVipLogo() {
        return isShowVipLogo;
    }

    public void setShowVipLogo(boolean showVipLogo) {
        isShowVipLogo = showVipLogo;
    }
}
