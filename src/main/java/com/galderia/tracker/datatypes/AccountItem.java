/*
 * Holds one account entry as set by the constructor: a code, a name, an avatar and the invited and
 * selected flags. Only getters exist, so changing a flag means building a new instance.
 */
package com.galderia.tracker.datatypes;

public class AccountItem {
    private String code;
    private String name;
    private String avatar;
    private boolean isInvited;
    private boolean isSelected;

    public AccountItem(String code, String name, String avatar, boolean isInvited, boolean isSelected) {
        this.code = code;
        this.name = name;
        this.avatar = avatar;
        this.isInvited = isInvited;
        this.isSelected = isSelected;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public boolean isInvited() {
        return isInvited;
    }

    public boolean isSelected() {
        return isSelected;
    }
}
