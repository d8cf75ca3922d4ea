package com.eltator.ivwen.mpcommon.bean.other;

/** A career a user can pick for the profile: its id, icon and name. */
public class Career {
    public int id;
    public int icon;
    public String name;

    public Career(int id, int icon, String name) {
        this.id = id;
        this.icon = icon;
        this.name = name;
    }

    public String getCareer() {
        return name;
    }

    public int getResId() {
        return icon;
    }
}
